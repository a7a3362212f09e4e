// Stand-in for an R8-merged internal of Compose foundation (the border drawn from its cached bitmap): the content, then
// the bitmap at the bounds' origin with the colour filter.
package C;

import android.graphics.Paint;

public final class y_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    private final n0.d_2 bounds;
    private final kotlin.jvm.internal.Ref.ObjectRef<o0.f_2> bitmap;
    private final long size;
    private final o0.G_2 colorFilter;

    public y_2(n0.d_2 bounds, kotlin.jvm.internal.Ref.ObjectRef<o0.f_2> bitmap, long size, o0.G_2 colorFilter) {
        this.bounds = bounds;
        this.bitmap = bitmap;
        this.size = size;
        this.colorFilter = colorFilter;
    }

    @Override
    public Object invoke(Object scope) {
        q0.b_2 drawScope = (q0.b_2) scope;
        drawScope.B();
        Paint paint = new Paint();
        if (colorFilter != null) {
            paint.setColorFilter(colorFilter.filter);
        }
        drawScope.a.c.a_5.drawBitmap(bitmap.element.a_5, bounds.a, bounds.b, paint);
        return kotlin.Unit.INSTANCE;
    }
}
