// Part of the Dorlebex ads SDK stand-in (net.dorlebex): what a rewarded ad reports.
package net.dorlebex.ads.fullscreen.rewarded;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexRewardedAdCallback {
    void onAdLoaded(DorlebexRewardedAd ad);

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown(DorlebexRewardedAd ad);

    void onAdImpression(DorlebexRewardedAd ad);

    void onAdFailedToShow(DorlebexRewardedAd ad, DorlebexError error);

    void onRewardReceived(DorlebexRewardedAd ad);

    void onAdClosed(DorlebexRewardedAd ad);
}
