/*
 * Turns the device's display metrics into dip sizes and a screen density for the bid request.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.creative;

import android.content.Context;
import android.util.DisplayMetrics;

/** The creative sizes an RTB request asks for, from the device's screen. */
public class CreativeSizesUtils {
    private static final int BANNER_WIDTH_DIP = 320;
    private static final int BANNER_HEIGHT_DIP = 50;

    public CreativeSize getFullScreenDipSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels are divided by the density and rounded: a 1080x1920 screen at density 3.0 gives
        // 360x640 dip.
        return new CreativeSize(Math.round(metrics.widthPixels / metrics.density), Math.round(metrics.heightPixels / metrics.density));
    }

    public CreativeSize getBannerDipSize(Context context) {
        // A fixed size; the context is not read.
        return new CreativeSize(BANNER_WIDTH_DIP, BANNER_HEIGHT_DIP);
    }

    public int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
