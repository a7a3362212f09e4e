package com.ixtenix.inventory.api.adapter;

import android.app.Activity;

/** An app-supplied provider of native ads: show fills the placeholder views with the ad. */
public interface NativeAdProviderProxy extends AdProviderProxy {
    void show(Activity activity, NativeAdPlaceholderViews nativeAdPlaceholderViews);
}
