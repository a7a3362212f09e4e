// Part of the Amazon Publisher Services SDK stand-in (com.amazon.device.ads): a rendered banner's
// events.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdBannerListener extends DTBAdInterstitialListener {
    void onAdError(View view);
}
