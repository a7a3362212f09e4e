package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker;

/**
 * A creative with a size in pixels, for ordering by fit to the screen.
 */
public interface CreativeSizeElement {
    int getWidth();

    int getHeight();
}
