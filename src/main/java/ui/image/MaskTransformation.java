/*
 * Image transformation keyed by radius: it keeps a context, a radius and a cache key built from
 * the class name, "-" and the radius. One static paint using PorterDuff SRC_IN, which draws the
 * source only where the destination already has pixels, is shared by all instances.
 */
package ui.image;

import app.animation.MiscUtils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class MaskTransformation extends J4.a_2 {
    public static final MaskTransformationCompanion Companion = new MaskTransformationCompanion(null);

    /**
     * Shared by every instance, so changes to this paint affect all of them.
     */
    public static final Paint maskPaint = new Paint(3);

    public final Context context;
    public final String cacheKey;
    public final int radius;

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public MaskTransformation(Context context, int radius) {
        this.context = context;
        this.radius = radius;
        this.cacheKey = MiscUtils.concatIntSuffix(radius, MaskTransformation.class.getName(), "-");
    }

    @Override
    public final boolean equals(Object obj) {
        MaskTransformation that = obj instanceof MaskTransformation ? (MaskTransformation) obj : null;
        // Only radius is compared; two instances with the same radius but different contexts are
        // equal.
        return that != null && that.radius == this.radius;
    }

    @Override
    public final int hashCode() {
        // cacheKey is built from the radius and fixed strings, so objects that are equal by radius
        // produce the same hash.
        return cacheKey.hashCode();
    }
}
