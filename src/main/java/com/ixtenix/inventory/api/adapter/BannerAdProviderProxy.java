package com.ixtenix.inventory.api.adapter;

import android.view.View;

/** An app-supplied provider of banner ads: show gives the banner's view. */
public interface BannerAdProviderProxy extends AdProviderProxy {
    View show();
}
