/*
 * Holds an immutable width and height in dip, the form in which CreativeSizesUtils returns
 * full-screen and banner sizes.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.creative;

/** A creative's size in dip. */
public class CreativeSize {
    private final int width;
    private final int height;

    public CreativeSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
