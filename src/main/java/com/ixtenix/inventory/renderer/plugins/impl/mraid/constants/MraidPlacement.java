package com.ixtenix.inventory.renderer.plugins.impl.mraid.constants;

/**
 * MRAID placement types; the lower-case name goes to mraid.setPlacementType.
 */
public enum MraidPlacement {
    INLINE,
    INTERSTITIAL
}
