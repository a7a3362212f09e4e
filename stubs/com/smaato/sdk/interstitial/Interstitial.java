// Part of the Smaato SDK stand-in (com.smaato.sdk.interstitial): loadAd answers at once (on the
// caller's thread) with an interstitial for any ad space.
package com.smaato.sdk.interstitial;

public final class Interstitial {
    private Interstitial() {
    }

    public static void loadAd(String adSpaceId, EventListener listener) {
        listener.onAdLoaded(new InterstitialAd(listener));
    }
}
