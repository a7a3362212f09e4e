package com.ixtenix.inventory.api.adapter;

import android.app.Activity;

/** An app-supplied provider of full-page ads (interstitial, rewarded): it shows over the activity. */
public interface FullpageAdProviderProxy extends AdProviderProxy {
    void show(Activity activity);
}
