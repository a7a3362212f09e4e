package com.ixtenix.inventory.navidad.core.common;

import android.content.Context;
import android.util.TypedValue;

/** Small helpers of the navidad views. */
public final class NavidadUtils {

    private NavidadUtils() {
    }

    /** The given density-independent size in pixels of the context's screen, rounded. */
    public static int getDpInPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
