/*
 * Turns Soomla traceback tracking on or off to match the banner config, working on a background
 * thread. Each call starts a thread that takes the class lock and reads soomlaTrackingAppId. A
 * non-empty id while tracking is off builds a config (UDID as user id, no advertising-id
 * collection, test and validation flags from two ads preferences), sets consent to false, attaches
 * a listener that only logs, and initializes. An empty id while tracking is on shuts it down.
 * Because isEnabled is static, repeated calls with the same config do nothing.
 */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtenix.ads.configuration.BannerConfig;
import com.ixtenix.ads.utils.preferences.AdsPreferenceUtil;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.soomla.traceback.AdListener;
import com.soomla.traceback.Advertising;
import com.soomla.traceback.SoomlaConfig;
import com.soomla.traceback.SoomlaTraceback;

public class SoomlaManager {
    private static final String TAG = Logger.createTag(SoomlaManager.class);
    /**
     * Read and written only under the class lock; true between an initialize and the next
     * shutdown.
     */
    private static boolean isEnabled = false;

    public static void initSoomlaIfSetInGrid(final Activity activity, final BannerConfig bannerConfig) {
        // Both preferences must be checked; they are read on the caller's thread before the worker
        // starts.
        final boolean isTestAndDebugMode = AdsPreferenceUtil.isAdsPreferenceChecked(activity, "adsInTestMode") &&
                AdsPreferenceUtil.isAdsPreferenceChecked(activity, "debugMode");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Serializes the workers of concurrent calls, so two threads cannot both see
                // isEnabled false and initialize twice.
                synchronized (SoomlaManager.class) {
                String soomlaPlacement = bannerConfig.ad.soomlaTrackingAppId;
                Logger.debug(TAG, "Soomla tracking value = %s, testMode = %s", soomlaPlacement, isTestAndDebugMode);

                if (!TextUtils.isEmpty(soomlaPlacement)) {

                    // A different non-empty id while tracking is on does not reinitialize; the
                    // first id stays in use until a shutdown.
                    if (!isEnabled) {
                        Logger.debug(TAG, "Soomla tracking enabled");
                        isEnabled = true;
                        String UDID = Util.getUDID(activity.getApplicationContext());
                        SoomlaConfig.Builder builder = new SoomlaConfig.Builder();
                        builder.setCollectAdvertisingId(false);
                        builder.setUserId(UDID);

                        // The same flag drives version validation and test mode, so both are on
                        // only when both preferences are checked.
                        builder.setValidateVersions(isTestAndDebugMode);
                        builder.setTestMode(isTestAndDebugMode);
                        // Consent is set to false before initialize runs.
                        SoomlaTraceback.getInstance().setUserConsent(false);
                        SoomlaTraceback.getInstance().setAdListener(new AdListener() {
                            @Override
                            public void adClosed(String networkName, Advertising.AdType adType) {
                                Logger.debug(TAG, "adClosed adNetwork = %s [type = %s, name = %s]", networkName, adType.getValue(),
                                        adType.name());
                            }

                            @Override
                            public void adDisplayed(String networkName, Advertising.AdType adType) {
                                Logger.debug(TAG, "adDisplayed adNetwork = %s [type = %s, name = %s]", networkName, adType.getValue(),
                                        adType.name());
                            }
                        });
                        SoomlaConfig soomlaConfig = builder.build();
                        SoomlaTraceback.getInstance().initialize(activity, soomlaPlacement, soomlaConfig);
                    }
                } else {
                    // A null or empty id shuts down only if tracking was enabled before; otherwise
                    // nothing happens.
                    if (isEnabled) {
                        Logger.debug(TAG, "Soomla tracking disabled");
                        SoomlaTraceback.getInstance().shutdown();
                        isEnabled = false;
                    }
                }
                }
            }
        }).start();
    }
}
