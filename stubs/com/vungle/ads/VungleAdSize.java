// Part of the Vungle SDK stand-in (com.vungle.ads): a banner view's size in dp.
package com.vungle.ads;

public final class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);
    public static final VungleAdSize MREC = new VungleAdSize(300, 250);

    public final int width;
    public final int height;

    private VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
