// Part of the AppLovin SDK stand-in (com.applovin.adview): makes the dialog that shows a loaded
// interstitial.
package com.applovin.adview;

public final class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create() {
        return new AppLovinInterstitialAdDialog();
    }
}
