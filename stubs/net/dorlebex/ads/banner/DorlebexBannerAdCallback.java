// Part of the Dorlebex ads SDK stand-in (net.dorlebex): what a banner view reports.
package net.dorlebex.ads.banner;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexBannerAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(DorlebexError error);

    void onAdShown();

    void onAdImpression();

    void onAdFailedToShow(DorlebexError error);

    void onAdClosed();
}
