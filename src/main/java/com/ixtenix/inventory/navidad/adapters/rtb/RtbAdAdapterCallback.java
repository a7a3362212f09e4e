package com.ixtenix.inventory.navidad.adapters.rtb;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

/** Told how an RTB adapter's auction ahead of the waterfall (preload) ended. */
public interface RtbAdAdapterCallback<V extends AdAdapter> {
    void onPreloaded(V adAdapter);

    void onPreloadFailed(V adAdapter, AdRequestError adRequestError);
}
