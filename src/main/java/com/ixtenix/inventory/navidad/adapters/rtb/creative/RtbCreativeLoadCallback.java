package com.ixtenix.inventory.navidad.adapters.rtb.creative;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;

/** The outcome of loading a bid's creative into the renderer. */
public interface RtbCreativeLoadCallback {
    void onCreativeLoadSuccess();

    void onCreativeLoadFailure(AdAdapterLoadErrors adAdapterLoadErrors, String message);
}
