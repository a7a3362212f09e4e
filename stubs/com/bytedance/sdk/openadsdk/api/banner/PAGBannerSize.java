// Part of the Pangle SDK stand-in (com.bytedance.sdk.openadsdk), which no registry serves: a banner's
// size in dp.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;

public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);

    private final int width;
    private final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The full width given, 50 dp high. */
    public static PAGBannerSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new PAGBannerSize(widthDp, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
