package com.ixtenix.inventory.navidad.adapters.rtb.creative;

import com.ixtenix.inventory.api.core.AdAdapterShowErrors;

/** What the renderer reports while it shows a creative. */
public interface RtbCreativeRenderCallback {
    void onCreativeRenderSuccess();

    void onCreativeRenderFailure(AdAdapterShowErrors adAdapterShowErrors, String message);

    void onCreativeRenderClicked();

    void onCreativeRenderClosed();

    void onCreativeRenderCompleted();
}
