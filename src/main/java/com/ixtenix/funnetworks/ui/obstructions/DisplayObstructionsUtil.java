/*
 * Holds helpers that change obstruction rects in place and map the display's rotation to an
 * orientation. The scale and fit helpers modify the given Rect objects and return nothing, so
 * callers see the changes in their own list.
 */
package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Surface;

import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructionOrientation;

import java.util.List;

class DisplayObstructionsUtil {
    private DisplayObstructionsUtil() {}

    static void applyApplicationScale(List<Rect> rects, float scale) {
        for (Rect rect : rects) {
            // Each edge is multiplied and truncated toward zero. At scale 0.5, the rect (10, 20,
            // 31, 41) becomes (5, 10, 15, 20).
            rect.set((int) (rect.left * scale), (int) (rect.top * scale),
                    (int) (rect.right * scale), (int) (rect.bottom * scale));
        }
    }

    static void fitRectToSize(List<Rect> rects, Point size) {
        for (Rect rect : rects) {
            // Clamps each rect to the box from (0, 0) to size. With a size of 1080 by 2340, the
            // rect (-5, 0, 1100, 80) becomes (0, 0, 1080, 80).
            rect.set(Math.max(rect.left, 0), Math.max(rect.top, 0),
                    Math.min(rect.right, size.x), Math.min(rect.bottom, size.y));
        }
    }

    static DisplayObstructionOrientation getDeviceOrientation(Activity activity) {
        // ROTATION_0, or any value not listed, reads as Portrait. ROTATION_90 gives LandscapeLeft
        // and ROTATION_270 gives LandscapeRight.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return DisplayObstructionOrientation.LandscapeLeft;
            case Surface.ROTATION_180:
                return DisplayObstructionOrientation.PortraitUpsideDown;
            case Surface.ROTATION_270:
                return DisplayObstructionOrientation.LandscapeRight;
            default:
                return DisplayObstructionOrientation.Portrait;
        }
    }
}
