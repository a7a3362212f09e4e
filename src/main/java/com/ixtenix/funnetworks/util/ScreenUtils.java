package com.ixtenix.funnetworks.util;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenUtils {

    /**
     * The display's full size in pixels, system bars and cutouts included.
     */
    public static Point getFullDisplaySize(Display display) {
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    /**
     * How much the application's pixels are scaled against the display's own (1 without a
     * compatibility scale).
     */
    public static float getApplicationScale(Display display) {
        DisplayMetrics app = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        display.getMetrics(app);
        display.getRealMetrics(real);
        return real.density == 0 ? 1f : app.density / real.density;
    }
}
