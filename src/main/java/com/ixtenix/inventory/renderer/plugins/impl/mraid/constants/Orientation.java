/*
 * Maps each MRAID forceOrientation value to the ActivityInfo screen-orientation constant that an
 * activity requests; NONE leaves the orientation unspecified.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.constants;

import android.content.pm.ActivityInfo;

/**
 * MRAID forceOrientation values with the activity orientation each requests.
 */
public enum Orientation {
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    NONE(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    public final int orientation;

    Orientation(int orientation) {
        this.orientation = orientation;
    }
}
