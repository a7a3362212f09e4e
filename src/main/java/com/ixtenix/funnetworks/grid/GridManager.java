package com.ixtenix.funnetworks.grid;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.util.Util;

import org.json.JSONObject;

/**
 * The grid: the legacy backend's answer, stored as the "jsonResponse" data. Each getter reads the
 * stored grid; the ones without a context use the app context given to init (or to an earlier call).
 */
public final class GridManager {
    private static Context appContext;
    private static BigQueryTracker bigQueryTracker;

    private GridManager() {
    }

    /** The tracker made for another app context is dropped. */
    public static synchronized void init(Context context) {
        if (appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            bigQueryTracker = null;
        }
    }

    private static JSONObject grid(Context context) {
        if (context != null && appContext == null) {
            init(context);
        }
        try {
            String json = appContext == null ? null : Util.retrieveData(appContext, "jsonResponse");
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String part(Context context, String key) {
        JSONObject grid = grid(context);
        return grid.has(key) ? grid.opt(key).toString() : null;
    }

    /** The server time of the grid, in milliseconds; null without a grid. */
    public static Long getGts(Context context) {
        JSONObject grid = grid(context);
        return grid.has("gts") ? grid.optLong("gts") : null;
    }

    public static String getUpdateBanner() { return part(null, "updateBanner"); }

    public static String getInterstitialTimeouts() { return part(null, "interstitialTimeouts"); }

    public static String getRewardedClipsCaps() { return part(null, "rewardedClipsCaps"); }

    public static String getShopItems(Context context) { return part(context, "shopItems"); }

    public static String getAdJsonString(Context context) { return part(context, "ad"); }

    public static String getExtJsonString(Context context) { return part(context, "ext"); }

    public static String getIapuPacks(Context context) { return part(context, "iapuPacks"); }

    public static String getCdnItemsConfigurationJsonString(Context context) { return part(context, "cdnItemsConfiguration"); }

    /** The app's BigQuery tracker, made and started on first use. */
    public static synchronized BigQueryTracker getBigQueryTracker() {
        if (bigQueryTracker == null) {
            bigQueryTracker = new BigQueryTracker(appContext);
            bigQueryTracker.init();
        }
        return bigQueryTracker;
    }
}
