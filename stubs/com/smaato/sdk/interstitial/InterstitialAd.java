// Part of the Smaato SDK stand-in (com.smaato.sdk.interstitial): a loaded interstitial; it shows
// once, as a plain full-screen colour over the activity, reports opened and its impression, and
// closed when it ends.
package com.smaato.sdk.interstitial;

import standin.AdScreen;
import android.app.Activity;
import android.graphics.Color;

public class InterstitialAd {
    private final EventListener listener;
    private boolean shown;

    InterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (shown) {
            listener.onAdError(this, InterstitialError.INTERNAL_ERROR);
            return;
        }
        shown = true;
        AdScreen.show(activity, Color.rgb(0, 121, 107), completed -> listener.onAdClosed(this));
        listener.onAdOpened(this);
        listener.onAdImpression(this);
    }
}
