package com.ixtenix.inventory.navidad.adapters.rtb.communication;

/** The outcome of fetching a creative from a bid's nurl. */
public interface CreativeFetchCallback {
    void onCreativeFetchSuccess(String creative);

    void onCreativeFetchFailure(String error);
}
