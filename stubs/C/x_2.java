// Stand-in for an R8-merged internal of Compose foundation (the border of a simple rounded rectangle): the content, then
// the rounded rectangle stroked inside the size (filled when the stroke covers it all).
package C;

import android.graphics.Paint;

/**
 * Draws the content, then a rounded rectangle, filled or stroked inside the size; any brush but a
 * solid colour paints opaque black in this stub, unlike Compose, which draws with the brush
 * itself.
 */
public final class x_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    private final boolean fill;
    private final Object brush;
    private final long cornerRadius;
    private final float halfStroke;
    private final float strokeWidth;
    private final long topLeft;
    private final long borderSize;
    private final q0.p_2 stroke;

    public x_2(boolean fill, Object brush, long cornerRadius, float halfStroke, float strokeWidth, long topLeft, long borderSize, q0.p_2 stroke) {
        this.fill = fill;
        this.brush = brush;
        this.cornerRadius = cornerRadius;
        this.halfStroke = halfStroke;
        this.strokeWidth = strokeWidth;
        this.topLeft = topLeft;
        this.borderSize = borderSize;
        this.stroke = stroke;
    }

    private static float first(long packed) {
        return Float.intBitsToFloat((int) (packed >> 32));
    }

    private static float second(long packed) {
        return Float.intBitsToFloat((int) packed);
    }

    @Override
    public Object invoke(Object scope) {
        q0.b_2 drawScope = (q0.b_2) scope;
        drawScope.B();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(brush instanceof o0.R0_2 ? (int) (((o0.R0_2) brush).b >>> 32) : 0xff000000);
        if (fill) {
            float width = first(drawScope.h());
            float height = second(drawScope.h());
            drawScope.a.c.a_5.drawRoundRect(0f, 0f, width, height, first(cornerRadius), second(cornerRadius), paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.a);
            float left = first(topLeft);
            float top = second(topLeft);
            drawScope.a.c.a_5.drawRoundRect(left, top, left + first(borderSize), top + second(borderSize),
                Math.max(0f, first(cornerRadius) - halfStroke), Math.max(0f, second(cornerRadius) - halfStroke), paint);
        }
        return kotlin.Unit.INSTANCE;
    }
}
