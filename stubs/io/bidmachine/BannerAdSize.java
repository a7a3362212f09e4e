// Part of the BidMachine SDK stand-in (io.bidmachine): a banner's size in dp, the standard 320x50 or
// an adaptive width with its height.
package io.bidmachine;

public class BannerAdSize {
    public static final BannerAdSize Banner = new BannerAdSize(320, 50);

    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static BannerAdSize adaptive(int width, int maxHeight) {
        return new BannerAdSize(width, maxHeight);
    }

    /** The tallest adaptive banner for a width: 15% of it, at least 50 and at most 90 dp. */
    public static int getMaxAdaptiveHeight(int width) {
        return Math.max(50, Math.min(90, width * 15 / 100));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
