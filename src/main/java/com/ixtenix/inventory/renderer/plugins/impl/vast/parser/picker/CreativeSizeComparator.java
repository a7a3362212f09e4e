package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Comparator;

/**
 * Orders creatives by how close their size is to the screen's, closest first; the sum of the width
 * and height differences, taking the screen in the creative's orientation.
 */
public class CreativeSizeComparator implements Comparator<CreativeSizeElement> {

    private final int longSide;
    private final int shortSide;

    public CreativeSizeComparator(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    int distance(CreativeSizeElement element) {
        int w = element.getWidth();
        int h = element.getHeight();
        return w >= h ? Math.abs(w - longSide) + Math.abs(h - shortSide)
                : Math.abs(w - shortSide) + Math.abs(h - longSide);
    }

    @Override
    public int compare(CreativeSizeElement a, CreativeSizeElement b) {
        return Integer.compare(distance(a), distance(b));
    }
}
