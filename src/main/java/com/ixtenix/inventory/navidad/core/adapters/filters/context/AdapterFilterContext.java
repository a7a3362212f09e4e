package com.ixtenix.inventory.navidad.core.adapters.filters.context;

import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;

/** What the adapter filters check about one adapter. */
public interface AdapterFilterContext {
    AdapterIbaStatus getAdapterIbaStatus();

    int getLoadCount();

    int getMaxCap();

    String getProviderNetwork();

    int getStorageCap();

    int getStorageCount();
}
