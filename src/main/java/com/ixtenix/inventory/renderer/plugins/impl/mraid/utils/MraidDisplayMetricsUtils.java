package com.ixtenix.inventory.renderer.plugins.impl.mraid.utils;

import android.graphics.Rect;

/**
 * Formats sizes and positions as the arguments of mraid.js setters.
 */
public class MraidDisplayMetricsUtils {
    public static int clampInt(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** "width,height" */
    public static String stringifySize(Rect rect) {
        return rect.width() + "," + rect.height();
    }

    /** "x,y,width,height" */
    public static String stringifyRect(Rect rect) {
        return rect.left + "," + rect.top + "," + rect.width() + "," + rect.height();
    }
}
