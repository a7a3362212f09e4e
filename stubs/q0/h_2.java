// Stand-in for an R8-merged internal of Compose UI (the draw scope's drawing with defaults): a rectangle of a
// colour (I) and a path with a brush (D), on the scope's canvas.
package q0;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class h_2 {
    private h_2() {
    }

    private static Paint paint(long color, Object style, int blendMode, int mask, int styleBit, int blendBit) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor((int) (color >>> 32));
        if ((mask & styleBit) == 0 && style instanceof p_2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(((p_2) style).a);
        }
        if ((mask & blendBit) == 0 && blendMode == o0.s_2.access$getClear$cp()) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * Unlike Compose's drawRect, this stub always draws from 0,0, ignoring topLeft, and also
     * ignores alpha and colorFilter.
     */
    public static void I(b_2 scope, long color, long topLeft, long size, float alpha, Object style, Object colorFilter, int blendMode, int mask, Object marker) {
        long drawn = (mask & 4) != 0 ? scope.h() : size;
        float width = Float.intBitsToFloat((int) (drawn >> 32));
        float height = Float.intBitsToFloat((int) drawn);
        scope.a.c.a_5.drawRect(0f, 0f, width, height, paint(color, style, blendMode, mask, 16, 64));
    }

    /**
     * Unlike Compose's drawPath, this stub ignores alpha and colorFilter, and paints any non-solid
     * brush in opaque black instead of its shader.
     */
    public static void D(b_2 scope, o0.o0_2 path, Object brush, float alpha, Object style, Object colorFilter, int blendMode, int mask, Object marker) {
        long color = brush instanceof o0.R0_2 ? ((o0.R0_2) brush).b : 0xff000000L << 32;
        scope.a.c.a_5.drawPath(((o0.o_2) path).path, paint(color, style, blendMode, mask, 8, 32));
    }
}
