package com.ixtenix.inventory.renderer.plugins.impl.mraid.view.orientation;

/**
 * Told when the device turns between portrait and landscape.
 */
public interface MraidOrientationChangedListener {
    void onOrientationChanged();
}
