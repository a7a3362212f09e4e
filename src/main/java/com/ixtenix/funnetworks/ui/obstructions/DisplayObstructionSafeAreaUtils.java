/*
 * Turns obstruction rectangles into safe-area insets in pixels, one edge at a time. Each package
 * method runs one edge-specific filter over the obstruction areas in list order, and the first
 * area the filter accepts decides the inset. If no area qualifies, or either argument is null, the
 * inset is 0. A filter rejects a rectangle with -1 when it does not touch the filter's edge. It
 * then handles rectangles that also touch a neighbouring edge by orientation: they count for top
 * and bottom insets only in portrait, and for left and right insets only outside portrait.
 */
package com.ixtenix.funnetworks.ui.obstructions;

import android.graphics.Point;
import android.graphics.Rect;

import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructionArea;
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructionOrientation;
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructions;

class DisplayObstructionSafeAreaUtils {
    private DisplayObstructionSafeAreaUtils() {}

    /**
     * Shared loop behind the four edge methods. Only the filter differs between them, and the
     * orientation is taken from the DisplayObstructions object, not from the device.
     */
    private static int getSafeArea(
            DisplayObstructions obstructions,
            Point screenSize,
            SafeAreaFilter filter) {
        if (obstructions != null && screenSize != null) {
            for (DisplayObstructionArea obstructionArea : obstructions.getObstructions()) {
                int safeArea = filter.getSafeArea(
                        screenSize,
                        obstructions.getOrientation(),
                        obstructionArea.getRect());

                // Zero counts as a match, so a corner rectangle that yields 0 for the current
                // orientation still ends the search and later areas are never checked.
                if (safeArea >= 0) {
                    // We found the obstructed side, return obstructionSize
                    return safeArea;
                }
            }
        }

        // Didn't find the obstruction, fallback to zero size
        return 0;
    }

    static int getSafeAreaBottom(DisplayObstructions obstructions, Point screenSize) {
        return getSafeArea(obstructions, screenSize, new SafeAreaBottom());
    }

    static int getSafeAreaLeft(DisplayObstructions obstructions, Point screenSize) {
        return getSafeArea(obstructions, screenSize, new SafeAreaLeft());
    }

    static int getSafeAreaRight(DisplayObstructions obstructions, Point screenSize) {
        return getSafeArea(obstructions, screenSize, new SafeAreaRight());
    }

    static int getSafeAreaTop(DisplayObstructions obstructions, Point screenSize) {
        return getSafeArea(obstructions, screenSize, new SafeAreaTop());
    }

    /**
     * Contract: return -1 when the rectangle does not lie on this filter's edge, otherwise the
     * inset, which may be 0.
     */
    private interface SafeAreaFilter {
        int getSafeArea(Point screenSize, DisplayObstructionOrientation orientation, Rect obstructionRect);
    }

    private static class SafeAreaTop implements SafeAreaFilter {
        @Override
        public int getSafeArea(
                Point screenSize,
                DisplayObstructionOrientation orientation,
                Rect obstructionRect) {
            // Only rectangles starting at y 0 qualify, so the inset is simply the bottom
            // coordinate. Example: rect (400,0,680,90) on a 1080-wide portrait screen touches
            // neither side and gives 90.
            if (obstructionRect.top != 0) {
                return -1;
            }

            // A rectangle flush with the top and also with the left or right edge is a corner
            // obstruction; it sets the top inset in portrait and yields 0 otherwise.
            if (obstructionRect.left == 0) {
                return orientation.isPortrait() ? obstructionRect.bottom : 0;
            } else if (obstructionRect.right == screenSize.x) {
                return orientation.isPortrait() ? obstructionRect.bottom : 0;
            } else {
                return obstructionRect.bottom;
            }
        }
    }

    private static class SafeAreaBottom implements SafeAreaFilter {
        @Override
        public int getSafeArea(
                Point screenSize,
                DisplayObstructionOrientation orientation,
                Rect obstructionRect) {
            // Only rectangles ending exactly at the screen height qualify, and the inset is their
            // height. Example: rect (300,2200,780,2340) on a 2340-high screen gives 140.
            if (obstructionRect.bottom != screenSize.y) {
                return -1;
            }

            if (obstructionRect.left == 0) {
                return orientation.isPortrait() ? obstructionRect.bottom - obstructionRect.top : 0;
            } else if (obstructionRect.right == screenSize.x) {
                return orientation.isPortrait() ? obstructionRect.bottom - obstructionRect.top : 0;
            } else {
                return obstructionRect.bottom - obstructionRect.top;
            }
        }
    }

    private static class SafeAreaLeft implements SafeAreaFilter {
        @Override
        public int getSafeArea(
                Point screenSize,
                DisplayObstructionOrientation orientation,
                Rect obstructionRect) {
            // Only rectangles starting at x 0 qualify, and the inset is the right coordinate.
            // Example: corner rect (0,0,100,300) gives 100 in landscape but 0 in portrait.
            if (obstructionRect.left != 0) {
                return -1;
            }

            if (obstructionRect.top == 0) {
                return orientation.isPortrait() ? 0 : obstructionRect.right;
            } else if (obstructionRect.bottom == screenSize.y) {
                return orientation.isPortrait() ? 0 : obstructionRect.right;
            } else {
                return obstructionRect.right;
            }
        }
    }

    private static class SafeAreaRight implements SafeAreaFilter {
        @Override
        public int getSafeArea(
                Point screenSize,
                DisplayObstructionOrientation orientation,
                Rect obstructionRect) {
            // Only rectangles ending at the screen width qualify, and the inset is their width.
            // Example: rect (2240,400,2340,700) on a 2340-wide screen touches neither top nor
            // bottom, so it gives 100 in any orientation.
            if (obstructionRect.right != screenSize.x) {
                return -1;
            }

            if (obstructionRect.top == 0) {
                return orientation.isPortrait() ? 0 : obstructionRect.right - obstructionRect.left;
            } else if (obstructionRect.bottom == screenSize.y) {
                return orientation.isPortrait() ? 0 : obstructionRect.right - obstructionRect.left;
            } else {
                return obstructionRect.right - obstructionRect.left;
            }
        }
    }
}
