// Part of the Mintegral SDK stand-in (com.mbridge.msdk): a banner's size in dp.
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int STANDARD_TYPE = 4;
    public static final int MEDIUM_TYPE = 2;

    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = type == STANDARD_TYPE ? 320 : type == MEDIUM_TYPE ? 300 : width;
        this.height = type == STANDARD_TYPE ? 50 : type == MEDIUM_TYPE ? 250 : height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
