// Part of the Smaato SDK stand-in (com.smaato.sdk.rewarded): loadAd answers at once (on the
// caller's thread) with a rewarded ad for any ad space.
package com.smaato.sdk.rewarded;

public final class RewardedInterstitial {
    private RewardedInterstitial() {
    }

    public static void loadAd(String adSpaceId, EventListener listener) {
        listener.onAdLoaded(new RewardedInterstitialAd(listener));
    }
}
