package com.ixtenix.inventory.navidad.core.adapters;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;

/** How an adapter reports the outcome of a load. */
public interface AdAdapterLoadCallback<T extends AdAdapter> {
    void adLoaded(T adAdapter);

    void adLoadFailed(T adAdapter, AdAdapterLoadErrors errors);
}
