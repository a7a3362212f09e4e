/*
 * Starts or stops Soomla traceback tracking depending on whether the banner configuration carries
 * a tracking app id. Each call spawns a thread that, while holding a lock on the class, compares
 * the configured id with the static isEnabled flag. A non-empty id while tracking is off
 * initialises the SDK, an empty id while tracking is on shuts it down, and every other case does
 * nothing. The test and debug preferences are read on the calling thread before the thread starts.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.configuration.BannerConfig;
import com.ixtenix.inventory.utils.preferences.AdsPreferenceUtil;
import com.soomla.traceback.AdListener;
import com.soomla.traceback.Advertising;
import com.soomla.traceback.SoomlaConfig;
import com.soomla.traceback.SoomlaTraceback;

public class SoomlaManager {

    private static final String TAG = Logger.createTag(SoomlaManager.class);

    /**
     * Shared by all calls and touched only inside the class lock, so two threads cannot both
     * initialise or both shut down.
     */
    private static boolean isEnabled = false;
    public static void initSoomlaIfSetInGrid(final Activity activity, final BannerConfig bannerConfig) {
        // Both preferences must be checked for test mode and version validation to be turned on.
        final boolean isTestAndDebugMode = AdsPreferenceUtil.isAdsPreferenceChecked(activity, "adsInTestMode")
                && AdsPreferenceUtil.isAdsPreferenceChecked(activity, "debugMode");

        Thread soomlaInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock makes overlapping calls run one after another; for example, two quick
                // calls with an id lead to a single initialisation.
                synchronized (SoomlaManager.class) {
                String soomlaTrackingAppId = bannerConfig.ad.soomlaTrackingAppId;
                Logger.debug(TAG, "Soomla tracking value = %s, testMode = %s", soomlaTrackingAppId, isTestAndDebugMode);
                if (!TextUtils.isEmpty(soomlaTrackingAppId)) {
                    // While tracking is enabled, a later call with the same or a different id does
                    // nothing, so a changed id is not applied.
                    if (!SoomlaManager.isEnabled) {
                        Logger.debug(TAG, "Soomla tracking enabled");
                        SoomlaManager.isEnabled = true;

                        SoomlaConfig.Builder soomlaBuilder = new SoomlaConfig.Builder();
                        // Advertising id collection is off and user consent is set to false; the
                        // user id comes from FelisCore's device context instead.
                        soomlaBuilder.setCollectAdvertisingId(false);

                        final String uid = FelisCore.appDeviceContext.getUid();
                        soomlaBuilder.setUserId(uid);

                        // Version validation and test mode are only on in test and debug mode
                        soomlaBuilder.setValidateVersions(isTestAndDebugMode);
                        soomlaBuilder.setTestMode(isTestAndDebugMode);

                        SoomlaTraceback.getInstance().setUserConsent(false);
                        // The listener only logs display and close events with the network name
                        // and ad type.
                        SoomlaTraceback.getInstance().setAdListener(new AdListener() {
                            @Override
                            public void adDisplayed(String adNetwork,
                                                    Advertising.AdType type) {
                                Logger.debug(TAG, "adDisplayed adNetwork = %s [type = %s, name = %s]", adNetwork, type.getValue(), type.name());
                            }

                            @Override
                            public void adClosed(String adNetwork,
                                                 Advertising.AdType type) {
                                Logger.debug(TAG, "adClosed adNetwork = %s [type = %s, name = %s]", adNetwork, type.getValue(), type.name());
                            }
                        });
                        final SoomlaConfig soomlaConfig = soomlaBuilder.build();
                        SoomlaTraceback.getInstance().initialize(activity, soomlaTrackingAppId, soomlaConfig);
                    }
                } else if (SoomlaManager.isEnabled){
                    Logger.debug(TAG, "Soomla tracking disabled");
                    // Shutdown runs only when tracking had been enabled, then the flag is cleared
                    // so a later id can initialise again.
                    SoomlaTraceback.getInstance().shutdown();
                    SoomlaManager.isEnabled = false;
                }
                }
            }
        });

        soomlaInitThread.start();
    }
}
