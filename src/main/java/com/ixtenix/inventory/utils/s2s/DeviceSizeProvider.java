package com.ixtenix.inventory.utils.s2s;

/**
 * The screen's size and density as S2S templates are told them.
 */
public interface DeviceSizeProvider {
    float getDPI();

    int getScreenHeight();

    /** Height in density-independent units. */
    int getScreenHeightLP();

    float getScreenHorizontalDPI();

    int getScreenWidth();

    /** Width in density-independent units. */
    int getScreenWidthLP();
}
