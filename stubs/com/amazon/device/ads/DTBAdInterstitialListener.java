// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads), which no registry
// serves: what an interstitial reports about its view.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdOpen(View view);

    void onImpressionFired(View view);

    void onAdClicked(View view);

    void onAdLeftApplication(View view);

    void onAdClosed(View view);
}
