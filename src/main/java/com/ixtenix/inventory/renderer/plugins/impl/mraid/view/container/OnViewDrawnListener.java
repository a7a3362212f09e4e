package com.ixtenix.inventory.renderer.plugins.impl.mraid.view.container;

/**
 * Told once, after the MRAID web view draws next.
 */
public interface OnViewDrawnListener {
    void onViewDrawn();
}
