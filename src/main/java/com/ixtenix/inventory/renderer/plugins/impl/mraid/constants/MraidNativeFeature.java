package com.ixtenix.inventory.renderer.plugins.impl.mraid.constants;

/**
 * Device features that mraid.supports() asks about.
 */
public enum MraidNativeFeature {
    SMS,
    TEL,
    CALENDAR,
    STORE_PICTURE,
    INLINE_VIDEO
}
