/*
 * Maps the seven close-button positions to pairs of Android vertical and horizontal gravity flags
 * and to their hyphenated text names. A static lookup built from those names lets a position
 * string be parsed. The two flags can be read separately or combined into one gravity value.
 */
package com.ixtenix.inventory.renderer.view.closeable;

import android.text.TextUtils;
import android.view.Gravity;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.MraidException;

import java.util.HashMap;
import java.util.Map;

public enum CloseButtonLocation {

    TOP_LEFT(Gravity.TOP, Gravity.LEFT, "top-left"),
    TOP_CENTER(Gravity.TOP, Gravity.CENTER_HORIZONTAL, "top-center"),
    TOP_RIGHT(Gravity.TOP, Gravity.RIGHT, "top-right"),

    CENTER(Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL, "center"),

    BOTTOM_LEFT(Gravity.BOTTOM, Gravity.LEFT, "bottom-left"),
    BOTTOM_CENTER(Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL, "bottom-center"),
    BOTTOM_RIGHT(Gravity.BOTTOM, Gravity.RIGHT, "bottom-right");

    /**
     * Filled once by the static block below. Keys are the exact, case-sensitive position strings.
     */
    private static Map<String, CloseButtonLocation> gravityMap = new HashMap<>();

    private int verticalGravity;

    private int horizontalGravity;

    private String positionString;

    static {
        for (CloseButtonLocation location : CloseButtonLocation.values()) {
            gravityMap.put(location.positionString, location);
        }
    }

    CloseButtonLocation(int verticalGravity, int horizontalGravity, String positionString) {
        this.verticalGravity = verticalGravity;
        this.horizontalGravity = horizontalGravity;
        this.positionString = positionString;
    }

    /**
     * Null or empty input returns the given default. Any other unknown string, such as
     * "Top-Right", throws rather than falling back.
     */
    public static CloseButtonLocation parseCloseButtonPosition(String positionAsString,
                                                               CloseButtonLocation defaultValue) throws MraidException {
        if (TextUtils.isEmpty(positionAsString)) {
            return defaultValue;
        }

        CloseButtonLocation parsed = gravityMap.get(positionAsString);

        if (parsed == null) {
            throw new MraidException("Invalid close position: " + positionAsString);
        }

        return parsed;
    }

    /**
     * Bitwise OR merges the two flags. For example, TOP_RIGHT gives Gravity.TOP | Gravity.RIGHT as
     * a single gravity value.
     */
    public int getCloseButtonPosition() {
        return verticalGravity | horizontalGravity;
    }

    public int getHorizontalGravity() {
        return horizontalGravity;
    }

    public int getVerticalGravity() {
        return verticalGravity;
    }
}
