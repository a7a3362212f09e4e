/*
 * Turns Soomla Traceback tracking on or off to match a tracking value: a non-empty value
 * initializes the SDK once with a config built here, and an empty or null value shuts it down if
 * it was on. Each call runs on a new thread, and the class lock serializes calls so the shared
 * isEnabled flag and SDK start and stop do not interleave.
 */
package com.ixtenix.inventory.bridge.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.Logger;
import com.soomla.traceback.AdListener;
import com.soomla.traceback.Advertising;
import com.soomla.traceback.SoomlaConfig;
import com.soomla.traceback.SoomlaTraceback;

public class SoomlaManager {
    private static final String TAG = Logger.createTag(SoomlaManager.class);
    /**
     * True between an initialize and the next shutdown; read and written only inside the class
     * lock.
     */
    private static boolean isEnabled = false;

    /**
     * Returns at once; the work happens later on a background thread, so tracking may not be ready
     * when this returns.
     */
    public static void initSoomlaIfSetInGrid(Activity activity, boolean testMode, String trackingValue) {
        new Thread(() -> {
            synchronized (SoomlaManager.class) {
            Logger.debug(TAG, "Soomla tracking value = %s, testMode = %s", trackingValue, testMode);

            if (!TextUtils.isEmpty(trackingValue)) {
                if (!isEnabled) {
                    Logger.debug(TAG, "Soomla tracking enabled");
                    isEnabled = true;

                    SoomlaConfig.Builder builder = new SoomlaConfig.Builder();
                    // Advertising ID collection is off and user consent is set to false before
                    // initialize; testMode drives both version validation and test mode.
                    builder.setCollectAdvertisingId(false);
                    builder.setUserId(FelisCore.appDeviceContext.getUid());
                    builder.setValidateVersions(testMode);
                    builder.setTestMode(testMode);

                    SoomlaTraceback.getInstance().setUserConsent(false);

                    // The listener only logs closed and displayed ads.
                    SoomlaTraceback.getInstance().setAdListener(new AdListener() {

                        @Override
                        public void adClosed(String displayProvider, Advertising.AdType adType) {

                            Logger.debug(TAG, "adClosed adNetwork = %s [type = %s, name = %s]", displayProvider, adType.getValue() ,adType.name());
                        }

                        @Override
                        public void adDisplayed(String displayProvider, Advertising.AdType adType) {

                            Logger.debug(TAG, "adDisplayed adNetwork = %s [type = %s, name = %s]", displayProvider, adType.getValue() ,adType.name());
                        }
                    });

                    SoomlaConfig config = builder.build();
                    SoomlaTraceback.getInstance().initialize(activity, trackingValue, config);
                }
            } else {
                if (isEnabled) {
                    Logger.debug(TAG, "Soomla tracking disabled");
                    SoomlaTraceback.getInstance().shutdown();
                    isEnabled = false;
                }
            }
            }
        }).start();
    }
}
