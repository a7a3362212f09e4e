package com.ixtenix.inventory.s2s;

import com.ixtenix.inventory.interfaces.O7LoadStatus;

/**
 * What an S2S template bridge reports to the adapter that runs it.
 */
public interface S2SAdapterEventCallback {
    void adLoadFailed(String message, O7LoadStatus loadStatus);

    /** The adapter gave up waiting for this load; late template calls are dropped. */
    boolean isTimeoutCalled();

    void adClosed(boolean isCloseButton);
}
