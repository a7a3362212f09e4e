/*
 * Reads the default display's metrics through the window service of the held Context and returns
 * density, pixel sizes, horizontal pixels per inch, and sizes divided by density. Every getter
 * builds a new DisplayMetrics and queries the display on each call, so nothing is cached except
 * the context.
 */
package com.ixtenix.inventory.utils.s2s;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSizeProviderImpl implements DeviceSizeProvider {

    public Context context;

    public DeviceSizeProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public float getDPI() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.density;
    }

    @Override
    public int getScreenHeight() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    @Override
    public int getScreenHeightLP() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The cast truncates toward zero. For example, 1920 px / 2.625 = 731.4, which becomes 731.
        return (int) (outMetrics.heightPixels / outMetrics.density);
    }

    @Override
    public float getScreenHorizontalDPI() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // xdpi is the physical pixel count per inch along the horizontal axis. It is unrelated to
        // the density returned by getDPI.
        return outMetrics.xdpi;
    }

    @Override
    public int getScreenWidth() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public int getScreenWidthLP() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Truncated like the height. For example, 1080 px / 2.625 = 411.4, which becomes 411.
        return (int) (outMetrics.widthPixels / outMetrics.density);
    }
}
