// Stand-in for an R8-merged internal of Compose foundation (the border's helpers): the path of a rounded border, the
// border of a rectangle, and the content alone.
package C;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * Builds rounded border paths and draws rectangle borders and bare content through an Android
 * Paint; any brush but a solid colour paints opaque black in this stub, unlike Compose, which
 * draws with the brush itself.
 */
public final class w_2 {
    private w_2() {
    }

    public static o0.o0_2 _access$createRoundRectPath(o0.o0_2 path, n0.k_2 rect, float strokeWidth, boolean fill) {
        path.f();
        Path android = ((o0.o_2) path).path;
        float rx = Float.intBitsToFloat((int) (rect.e >> 32));
        float ry = Float.intBitsToFloat((int) rect.e);
        android.addRoundRect(rect.bounds.a, rect.bounds.b, rect.bounds.c, rect.bounds.d, rx, ry, Path.Direction.CW);
        if (!fill) {
            Path inner = new Path();
            inner.addRoundRect(rect.bounds.a + strokeWidth, rect.bounds.b + strokeWidth, rect.bounds.c - strokeWidth,
                rect.bounds.d - strokeWidth, Math.max(0f, rx - strokeWidth), Math.max(0f, ry - strokeWidth), Path.Direction.CW);
            android.op(inner, Path.Op.DIFFERENCE);
        }
        return path;
    }

    public static l0.k_2 _access$drawRectBorder_NsqcLGU(l0.c_2 scope, Object brush, long topLeft, long borderSize, boolean fill, float strokeWidth) {
        return scope.a(drawScope -> {
            q0.b_2 canvasScope = (q0.b_2) drawScope;
            canvasScope.B();
            Paint paint = new Paint();
            paint.setColor(brush instanceof o0.R0_2 ? (int) (((o0.R0_2) brush).b >>> 32) : 0xff000000);
            if (!fill) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            }
            float left = Float.intBitsToFloat((int) (topLeft >> 32));
            float top = Float.intBitsToFloat((int) topLeft);
            float width = fill ? Float.intBitsToFloat((int) (canvasScope.h() >> 32)) : Float.intBitsToFloat((int) (borderSize >> 32));
            float height = fill ? Float.intBitsToFloat((int) canvasScope.h()) : Float.intBitsToFloat((int) borderSize);
            canvasScope.a.c.a_5.drawRect(fill ? 0f : left, fill ? 0f : top, (fill ? 0f : left) + width, (fill ? 0f : top) + height, paint);
            return kotlin.Unit.INSTANCE;
        });
    }

    public static l0.k_2 _access$drawContentWithoutBorder(l0.c_2 scope) {
        return scope.a(drawScope -> {
            ((q0.b_2) drawScope).B();
            return kotlin.Unit.INSTANCE;
        });
    }
}
