// Part of the Dorlebex ads SDK stand-in (net.dorlebex): what an interstitial reports.
package net.dorlebex.ads.fullscreen.interstial;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexInterstitialAdCallback {
    void onAdLoaded(DorlebexInterstitialAd ad);

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown(DorlebexInterstitialAd ad);

    void onAdImpression(DorlebexInterstitialAd ad);

    void onAdFailedToShow(DorlebexInterstitialAd ad, DorlebexError error);

    void onAdClosed(DorlebexInterstitialAd ad);
}
