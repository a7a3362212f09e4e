/*
 * Debug helpers for clearing app data, choosing the devel backend and toasting the active
 * configuration. Apart from setDevelBeOverride, none of them has any visible effect on build type
 * 2. The devel-backend choice lives in the "prefs" preferences. The overridden-grid toast reads
 * the stored grid JSON on a worker thread and posts the toast to the main thread.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.concurrency.O7Dispatchers;

import org.json.JSONObject;

public class DebugUtils {

    private static final String PREF_USE_DEV_BACKEND = "useDevServer";
    private static final String THIS_IS_A_BACKEND_OVERRIDDEN_GRID = "THIS_IS_A_BACKEND_OVERRIDDEN_GRID";
    private static final String TAG = DebugUtils.class.getName();

    public static void clearAppData(final Context context) {
        if (AppConfig.getO7BuildType() == 2) {
            // Clear app data only on debug builds
            return;
        }

        Logger.info("Trying to clear app data");
        try {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        } catch (Exception e) {
            Logger.error(TAG, "Failed clearing app data", e);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void setDevelBeOverride(Context context, boolean useDevel) {
        // Writing the key at all, true or false, replaces the build-type default in
        // useDevelBeConfiguration.
        getPreferences(context).edit().putBoolean(PREF_USE_DEV_BACKEND, useDevel).apply();
    }

    public static void showAllConfigurationToasts(Activity activity) {
        showDevelBeConfigurationToast(activity);
        showOverriddenGridToast(activity);
    }

    public static void showDevelBeConfigurationToast(Activity activity) {
        if (useDevelBeConfiguration(activity)) {
            showToast("Using devel BE configuration", activity);
        }
    }

    public static void showOverriddenGridToast(final Activity activity) {
        // Reading and parsing the stored data runs off the calling thread. A missing
        // "jsonResponse" value or bad JSON shows no toast.
        O7Dispatchers.worker().execute(() -> {
            try {
                JSONObject jsonObject = null;
                String jsonResponse = Util.retrieveData(activity, "jsonResponse");
                if (jsonResponse != null) {
                    jsonObject = new JSONObject(jsonResponse);
                    showOverriddenGridToast(jsonObject, activity);
                }
            } catch (Exception e) {
                // Log can be omitted as in this file we anyhow have only debug code
            }
        });
    }

    public static void showOverriddenGridToast(JSONObject jsonObject, Activity activity) {
        // The toast reads "Overridden grid" with the key's string value on a second line, or the
        // label alone if that value cannot be read as a string.
        if (AppConfig.getO7BuildType() != 2 && jsonObject.has(THIS_IS_A_BACKEND_OVERRIDDEN_GRID)) {
            String text = "Overridden grid";
            try {
                text += "\n" + jsonObject.getString(THIS_IS_A_BACKEND_OVERRIDDEN_GRID);
            } catch (Exception e) {
                // Log can be omitted as in this file we anyhow have only debug code
            }
            showToast(text, activity);
        }
    }

    private static void showToast(final String text, final Activity activity) {
        // Skipped when the activity is finishing; the toast is posted to the main thread because
        // callers may be on the worker thread.
        if (!activity.isFinishing()) {
            Util.postOnMainThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static boolean useDevelBeConfiguration(Context context) {
        if (AppConfig.getO7BuildType() == 2) {
            // always use live configuration on release builds
            return false;
        }

        SharedPreferences sharedPreferences = getPreferences(context);
        boolean contains = sharedPreferences.contains(PREF_USE_DEV_BACKEND);
        // With no stored choice, build types 0 or below use the devel backend and other types do
        // not. A stored choice wins on any type except 2. For example, type 1 with no key gives
        // false, and type 0 after setDevelBeOverride(false) also gives false.
        return (AppConfig.getO7BuildType() <= 0 && !contains) || (contains && sharedPreferences.getBoolean(PREF_USE_DEV_BACKEND, false));
    }
}
