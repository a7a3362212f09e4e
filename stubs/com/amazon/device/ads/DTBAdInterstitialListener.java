// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): a rendered
// full-screen ad's events.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdClicked(View view);

    void onAdOpen(View view);

    void onAdClosed(View view);

    void onAdLeftApplication(View view);

    void onImpressionFired(View view);

    default void onVideoCompleted(View view) {}
}
