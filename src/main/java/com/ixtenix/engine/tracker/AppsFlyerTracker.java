/*
 * Hooks the AppsFlyer SDK into the app's tracker interface and counts rewarded video views in
 * private preferences. startTracking registers a conversion listener, attaches extra data and
 * starts the SDK, then clears the first-run flag. The listener and setDeviceTracking both turn the
 * SDK's device tracking on or off from the user's consent setting. The static view counter works
 * from any Context and needs no tracker instance. Both paths share the one preferences file.
 */
package com.ixtenix.engine.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerTracker implements TrackerManager {
    public static final String EVENT_REWARDED_VIDEO_VIEW = "rewarded_video_view";
    private static final String TAG = AppsFlyerTracker.class.getName();
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Formatted with the view count, so a count of 10 gives "rewarded_video_10_views".
     */
    private static final String EVENT_REWARDED_VIDEO_VIEW_COUNT = "rewarded_video_%d_views";
    private static final String SHARED_PREF_NAME = "AppsFlyerPref";
    private static final String VIDEO_COUNT_KEY = "videoCount";
    private static final String IS_FIRST_KEY = "isFirst";
    private final Activity activity;

    public AppsFlyerTracker(Activity activity) {
        this.activity = activity;
    }

    public static void trackRewardedVideoView(Context context) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_quantity", "1");
        AppsFlyerLib.getInstance().trackEvent(context, EVENT_REWARDED_VIDEO_VIEW, eventValue);
        Logger.debug("==AppsFlyer==", "trackEvent %s %s", EVENT_REWARDED_VIDEO_VIEW, eventValue);

        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing key counts as 0, so the first view stores 1. The count keeps rising without
        // limit, and only the listed counts send an extra event.
        int videoCount = prefs.getInt(VIDEO_COUNT_KEY, 0) + 1;
        prefs.edit().putInt(VIDEO_COUNT_KEY, videoCount).apply();

        // Milestones fire once each, at exactly 5, 10, 15 and 25 views. For example, counts 1 to 4
        // and 26 onward send only the plain view event.
        if (videoCount == 5 || videoCount == 10 || videoCount == 15 || videoCount == 25) {
            String event = String.format(Locale.ENGLISH, EVENT_REWARDED_VIDEO_VIEW_COUNT, videoCount);
            AppsFlyerLib.getInstance().trackEvent(context, event, null);
            Logger.debug("==AppsFlyer==", "trackEvent %s", event);
        }
    }

    @Override
    public void setDeviceTracking() {
        // Consent here means tracking is allowed, while the SDK flag means it is disabled, so the
        // value is inverted.
        boolean allowed = ConsentTool.getInstance(activity.getApplicationContext()).getDeviceTracking();
        Logger.debug(TAG, "Calling setDeviceTrackingDisabled with:%s", !allowed);
        AppsFlyerLib.getInstance().setDeviceTrackingDisabled(!allowed);
    }

    @Override
    public void startTracking() {
        Logger.debug(TAG, "startTracking()");

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                boolean allowed = ConsentTool.getInstance(activity.getApplicationContext()).getDeviceTracking();
                SharedPreferences prefs = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                // The first-run key defaults to true. startTracking writes false at its end, so
                // only a read before that write sees true, and then tracking is turned on whatever
                // the consent setting says.
                if (prefs.getBoolean(IS_FIRST_KEY, true)) {
                    allowed = true;
                }
                Logger.debug(TAG, "onConversionDataSuccess: setDeviceTrackingDisabled = %s", !allowed);
                AppsFlyerLib.getInstance().setDeviceTrackingDisabled(!allowed);
            }

            @Override
            public void onConversionDataFail(String s) {
                Logger.debug(TAG, "onConversionDataFail: %s", s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Logger.debug(TAG, "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String s) {
                Logger.debug(TAG, "onAttributionFailure: %s", s);
            }

        };

        Map<String, Object> data = new HashMap<>();
        // The gate value is added only when the service provider flag is off. It is the inverse of
        // the passed check, so a passed check sends "false".
        if (!AppConfig.O7_SERVICE_PROVIDER_APP) {
            boolean isSAN = !PelneFenInfo.isPelneFenPassed(activity);
            data.put("san_gate", Boolean.toString(isSAN));
            Logger.debug(TAG, "san_gate: %s", isSAN);
        }

        // The dev key, the listener, the identifier settings and the extra data are all set before
        // startTracking, so the session starts with them in place.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setAdditionalData(data);
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        AppsFlyerLib.getInstance().trackEvent(activity, null, null);
        // Debug logging is on for build types 0 and 1 and below, and off for anything higher.
        AppsFlyerLib.getInstance().setDebugLog(AppConfig.getO7BuildType() <= 1);

        // Marks later launches as not first, which ends the consent override in the listener.
        activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_FIRST_KEY, false).apply();
    }

    @Override
    public void stopTracking() {
        //  Method not supported
    }
}
