// Part of the AppLovin SDK stand-in (com.applovin.adview): shows one loaded interstitial on the
// SDK's full-screen screen and reports to its listeners.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinInterstitialAdDialog {
    private final AppLovinFullscreenActivity.Showing showing = new AppLovinFullscreenActivity.Showing();

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        showing.display = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        showing.click = listener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        showing.video = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        showing.ad = ad;
        AppLovinFullscreenActivity.start(showing);
    }
}
