// Stand-in for an R8-merged internal of Compose UI graphics (the Android path): a() makes an empty one.
package o0;

import android.graphics.Path;
import android.graphics.RectF;

public final class o_2 implements o0_2 {
    public final Path path = new Path();

    public static o0_2 a() {
        return new o_2();
    }

    @Override
    public void f() {
        path.reset();
    }

    @Override
    public boolean e(o0_2 first, o0_2 second, int operation) {
        return path.op(((o_2) first).path, ((o_2) second).path, Path.Op.values()[operation]);
    }

    @Override
    public n0.d_2 d() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return new n0.d_2(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void addRect(n0.d_2 rect) {
        path.addRect(rect.a, rect.b, rect.c, rect.d, Path.Direction.CW);
    }
}
