package com.ixtenix.inventory.navidad.ads.banners;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

/** A banner in the waterfall: how long it shows before the next one loads (ending) and replaces it (completed). */
public interface BannerAdAdapter extends AdAdapter {
    long getEndingTimeIntervalMillis();

    long getCompletedTimeIntervalMillis();
}
