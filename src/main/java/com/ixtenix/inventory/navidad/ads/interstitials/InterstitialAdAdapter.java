package com.ixtenix.inventory.navidad.ads.interstitials;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

/** An adapter that serves full-screen interstitial ads. */
public interface InterstitialAdAdapter extends AdAdapter {
}
