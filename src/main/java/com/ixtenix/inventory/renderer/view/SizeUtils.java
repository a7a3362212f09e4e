/*
 * Converts between density-independent pixels and physical pixels using the display density,
 * rounding to the nearest whole number, and measures the distance between two pixel points in dp.
 */
package com.ixtenix.inventory.renderer.view;

import android.content.Context;

public class SizeUtils {

    public static int dip2Px(float dip, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Example: points 30 px apart on a density-2.0 screen give 15 + 0.5, truncated to 15 dp.
     */
    public static float distance(float x1, float y1, float x2, float y2, Context context) {
        float x = x1 - x2;
        float y = y1 - y2;

        return px2Dip((float) Math.sqrt(x * x + y * y), context);
    }

    public static int px2Dip(float px, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
