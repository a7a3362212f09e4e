/*
 * Unit-conversion helpers on a LayoutScope, which is a DensityScope and so carries the density
 * these conversions need. All but one pass the scope and value unchanged to DensityDefaults or,
 * for floatToLongPx and toFloatSp, to FontScaling, so the scaling and rounding rules live there.
 * scaleByDensity is the only one computed here.
 */
package app.gesture;

import geometry.Rect;

import units.DensityDefaults;
import units.FontScaling;
import units.UnitRect;

public abstract class UnitConversionsKt {
    public static long floatToLongDp(LayoutScope $this$floatToLongDp, float value) {
        return DensityDefaults.floatToLongDp($this$floatToLongDp, value);
    }

    public static int floatToPx(LayoutScope $this$floatToPx, float value) {
        return DensityDefaults.floatToPx($this$floatToPx, value);
    }

    public static long floatToLongPx(LayoutScope $this$floatToLongPx, float value) {
        return FontScaling.floatToLongPx($this$floatToLongPx, value);
    }

    public static long intToLongSp(LayoutScope $this$intToLongSp, int value) {
        return DensityDefaults.intToLongSp($this$intToLongSp, value);
    }

    public static float intToDp(LayoutScope $this$intToDp, int value) {
        return DensityDefaults.intToDp($this$intToDp, value);
    }

    public static Rect toFontFamily(LayoutScope $this$toFontFamily, UnitRect rect) {
        return DensityDefaults.toFontFamily($this$toFontFamily, rect);
    }

    public static float toLongDp(LayoutScope $this$toLongDp, long value) {
        return DensityDefaults.toLongDp($this$toLongDp, value);
    }

    public static long toLongPx(LayoutScope $this$toLongPx, long value) {
        return DensityDefaults.toLongPx($this$toLongPx, value);
    }

    public static long toLongSp(LayoutScope $this$toLongSp, long value) {
        return DensityDefaults.toLongSp($this$toLongSp, value);
    }

    public static int unitsToPx(LayoutScope $this$unitsToPx, long value) {
        return DensityDefaults.unitsToPx($this$unitsToPx, value);
    }

    /**
     * Multiplies by the scope's density with no rounding; for example, density 2.5 and value 4
     * give 10.0.
     */
    public static float scaleByDensity(LayoutScope $this$scaleByDensity, float value) {
        return $this$scaleByDensity.getDensity() * value;
    }

    public static float toDpFloat(LayoutScope $this$toDpFloat, float value) {
        return DensityDefaults.toDpFloat($this$toDpFloat, value);
    }

    public static float toFloatSp(LayoutScope $this$toFloatSp, long value) {
        return FontScaling.toFloatSp($this$toFloatSp, value);
    }
}
