// Part of the AppLovin SDK stand-in (com.applovin.adview): a rewarded video that is preloaded for a
// zone (or for none) and then shown once on the SDK's full-screen screen.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd ad;

    public AppLovinIncentivizedInterstitial() {
        this(null);
    }

    public AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinAdLoadListener keeping = new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) listener.adReceived(received);
            }

            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        };
        if (zoneId == null) {
            AppLovinSdk.getInstance(AppLovinSdk.context()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, keeping);
        } else {
            AppLovinSdk.getInstance(AppLovinSdk.context()).getAdService().loadNextAdForZoneId(zoneId, keeping);
        }
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(AppLovinAd shown, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinFullscreenActivity.Showing showing = new AppLovinFullscreenActivity.Showing();
        // This stub ignores the shown argument and shows the preloaded ad instead, while the real
        // SDK shows the ad handed in.
        showing.ad = ad;
        showing.reward = reward;
        showing.video = video;
        showing.display = display;
        showing.click = click;
        ad = null;
        AppLovinFullscreenActivity.start(showing);
    }
}
