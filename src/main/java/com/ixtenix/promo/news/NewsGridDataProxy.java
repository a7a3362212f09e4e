/*
 * Holds the latest grid JSON, taken from the remote config raw response, together with its
 * timestamp and a freshness flag, and passes it on to registered OnDataLoad callbacks. The
 * expected order of calls is setContext, then init (which opens the prefs and detects an app
 * update), then onGridReady. onGridReady parses on a worker thread and hands the result to
 * onGridLoad on the main thread. onGridLoad validates the "gts" timestamp, compares it with the
 * stored last grid time, stores the new time and notifies the callbacks. An app update removes the
 * stored grid time, so the next grid counts as fresh.
 */
package com.ixtenix.promo.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.ixtenix.funnetworks.servicelocator.ServiceLocator;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * News Grid Data Proxy <br>
 * <p>
 * Reads the grid json from the remote config response and notifies registered callbacks when it is loaded.
 * </p>
 */
public class NewsGridDataProxy {
    protected final String TAG = getClass().getSimpleName();

    protected final String LAST_APP_VERSION_PREF_KEY = "NewsGridDataProxy.App.LastVersion";
    protected final String LAST_GRID_TIME_PREF_KEY = "NewsGridDataProxy.Grid.LastTime";

    private Context context;
    private SharedPreferences prefs;

    /**
     * Every access is guarded by synchronizing on the list itself.
     */
    private final List<OnDataLoad> callbacks = new ArrayList<>();

    private JSONObject data;
    private Date dataTime;
    private boolean isFreshData;

    private boolean isAppUpdate;

    private GridDataEventReporter gridDataEventReporter;

    /**
     * Copies the list under the lock and invokes the callbacks outside it. A callback can
     * therefore add or remove callbacks during notification without a
     * ConcurrentModificationException, and no lock is held while callback code runs.
     */
    private void callOnDataLoad() {
        final ArrayList<OnDataLoad> list = new ArrayList<>();
        synchronized (callbacks) {
            list.addAll(callbacks);
        }
        for (final OnDataLoad callback : list) {
            callback.onDataLoad(data, dataTime, isFreshData);
        }
    }

    public void addOnDataLoadCallback(OnDataLoad callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    /**
     * Examples: stored 5 and current 6 clears the grid time, stores 6 and returns true. Stored -1
     * (first run) and current 6 stores 6 but returns false. Stored 6 and current 6 writes nothing
     * and returns false. If the package lookup fails, current becomes 0, and a first run still
     * writes 0.
     */
    protected boolean checkAndHandleAppUpdate() {

        final int lastVersion = prefs.getInt(LAST_APP_VERSION_PREF_KEY, -1);
        int currentVersion;

        try {
            currentVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error("Package not found: %s", e);
            currentVersion = 0;
        }

        // Covers both an unchanged version and a downgrade. Neither touches the prefs.
        if (lastVersion >= currentVersion) {
            return false;
        }

        // Remove last grid time, store current version and apply
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(LAST_GRID_TIME_PREF_KEY);
        editor.putInt(LAST_APP_VERSION_PREF_KEY, currentVersion);
        editor.apply();

        // A first run is not reported as an update, although the stored grid time has still been
        // removed above.
        if (lastVersion == -1) {
            return false;
        }

        Logger.debug(TAG, "App updated from version: '%d' to '%d'",
                lastVersion, currentVersion);
        return true;
    }

    /**
     * Sets the time to the epoch rather than null, so getDataTime returns a non-null Date after a
     * rejected grid.
     */
    protected void clearData() {
        data = null;
        dataTime = new Date(0L);
        isFreshData = false;
    }

    /**
     * After this, the next init treats the app as a first run (stored version -1).
     */
    public void clearPrefs() {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.remove(LAST_APP_VERSION_PREF_KEY);
        edit.remove(LAST_GRID_TIME_PREF_KEY);
        edit.apply();
    }

    public JSONObject getData() {
        return data;
    }

    public Date getDataTime() {
        return dataTime;
    }

    /**
     * Must come after setContext. Every method that reads or writes prefs depends on the prefs
     * this creates.
     */
    public void init() {
        Logger.debug(TAG, "init");

        // Init prefs
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Check app update
        isAppUpdate = checkAndHandleAppUpdate();
    }

    public boolean isAppUpdate() {
        return isAppUpdate;
    }

    public boolean isFreshData() {
        return isFreshData;
    }

    /**
     * Returns null when the remote config has no raw response or when the response is not a valid
     * JSON object. The parse error is logged, not thrown.
     */
    public JSONObject loadGridJson() {

        try {
            // Get response from RemoteConfigManager
            final String data = ServiceLocator.getRemoteConfigManager().getRawResponse();

            // Parse if there is a response
            if (data != null) {
                return new JSONObject(data);
            }

        } catch (final JSONException e) {
            Logger.warning(TAG, "loadGridJson exception", e);
        }

        return null;
    }

    /**
     * gts is read as milliseconds since the epoch. A missing or zero value is reported, clears the
     * data and returns without notifying the callbacks, so listeners keep whatever they last
     * received.
     */
    protected void onGridLoad(JSONObject gridJson) {

        // Get gts
        long gts = gridJson.optLong("gts", 0L);

        // Check grid time
        if (gts == 0) {
            Logger.warning(TAG,
                    "Grid timestamp (gts) is missing");
            gridDataEventReporter.onMissingDataTimestampError();
            clearData();
            return;
        }
        final Date newDataTime;
        try {
            newDataTime = new Date(gts);
        } catch (final Exception e) {
            Logger.warning(TAG,
                    "Grid timestamp (gts) is not valid: '%s'", gts, e);
            gridDataEventReporter.onMissingDataTimestampError();
            clearData();
            return;
        }

        // Check last grid time pref
        final Date lastDataTime = new Date(prefs.getLong(LAST_GRID_TIME_PREF_KEY, 0L));
        // An older grid is only logged. It is still accepted and its time stored, so the stored
        // grid time can move backwards.
        if (lastDataTime.after(newDataTime)) {
            Logger.warning(TAG,
                    "New grid is older than old: '%s' > '%s'", lastDataTime, newDataTime);
        }

        // Update LAST_GRID_TIME_PREF_KEY
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_GRID_TIME_PREF_KEY, newDataTime.getTime());
        editor.apply();

        // Update data
        data = gridJson;
        dataTime = newDataTime;
        // Examples: stored 1000 and new 2000 is fresh. Stored 2000 and new 2000 is not fresh.
        // After an app update the stored time is gone and reads as 0, so any positive gts is
        // fresh.
        isFreshData = newDataTime.after(lastDataTime);

        // Notify callbacks
        callOnDataLoad();

    }

    /**
     * If loading yields null, nothing is posted. The current data stays and no callback fires.
     */
    public void onGridReady() {
        O7Dispatchers.worker().execute(() -> {
            // Get and parse grid json
            final JSONObject gridJson = loadGridJson();
            if (gridJson != null) {
                // Handle grid json on main thread
                Util.postOnMainThread(() -> onGridLoad(gridJson));
            }
        });
    }

    public void removeNewsDataParserCallback(OnDataLoad callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces only the JSON. The time and freshness flag are left as they were, and no callback
     * is notified.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setGridDataEventReporter(GridDataEventReporter gridDataEventReporter) {
        this.gridDataEventReporter = gridDataEventReporter;
    }

    /**
     * Writes under its own "timestamp" key in the same "prefs" file, separate from the grid time
     * key. Requires init to have run.
     */
    public void updateNewsTimestamp(Date timestamp) {
        prefs.edit().putLong("timestamp", timestamp.getTime()).apply();
    }

}
