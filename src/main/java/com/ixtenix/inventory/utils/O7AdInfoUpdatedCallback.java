package com.ixtenix.inventory.utils;

/**
 * Told when O7AdInfo has read the advertising id.
 */
public interface O7AdInfoUpdatedCallback {
    void statusUpdated();
}
