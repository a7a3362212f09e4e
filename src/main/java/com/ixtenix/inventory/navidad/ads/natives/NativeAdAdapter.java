/*
 * Declares what a native ad network adapter adds to the base adapter contract: a readiness check,
 * closing the ad, and showing it into the host's placeholder views.
 */
package com.ixtenix.inventory.navidad.ads.natives;

import android.app.Activity;

import com.ixtenix.inventory.api.adapter.NativeAdPlaceholderViews;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;

/** An adapter that serves native ads. */
public interface NativeAdAdapter extends AdAdapter {
    boolean isAdReady();

    void closeAd();

    void showNativeAd(Activity activity, AdAdapterShowCallback nativeAdAdapterCallback, NativeAdPlaceholderViews nativeAdPlaceholderViews);
}
