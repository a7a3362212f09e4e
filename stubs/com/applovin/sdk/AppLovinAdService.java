// Part of the AppLovin SDK stand-in (com.applovin.sdk): loads a plain ad at once (on the main
// thread) once the SDK is started; before that the load fails.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(size, null, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(AppLovinAdSize.INTERSTITIAL, zoneId, listener);
    }

    void load(AppLovinAdSize size, String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!AppLovinSdk.getInstance(AppLovinSdk.context()).isInitialized()) {
                listener.failedToReceiveAd(AppLovinErrorCodes.SDK_DISABLED);
            } else {
                listener.adReceived(new AppLovinAd(size, zoneId));
            }
        });
    }
}
