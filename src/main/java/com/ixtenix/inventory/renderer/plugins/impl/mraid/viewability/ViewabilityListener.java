package com.ixtenix.inventory.renderer.plugins.impl.mraid.viewability;

/**
 * Told when the MRAID web view becomes visible or hidden.
 */
public interface ViewabilityListener {
    void onViewableChanged(boolean isViewable);
}
