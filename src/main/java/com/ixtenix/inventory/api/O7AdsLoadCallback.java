package com.ixtenix.inventory.api;

import com.ixtenix.inventory.api.core.AdUnits;

/** Told on the main thread when an ad unit has an ad ready, or when its selection gave none. */
public interface O7AdsLoadCallback {
    void onAdLoaded(AdUnits adUnit);

    void onAdLoadFailed(AdUnits adUnit);
}
