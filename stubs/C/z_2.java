// Stand-in for an R8-merged internal of Compose foundation (the border modifier's node): its cache (q), width (r),
// brush (s) and shape (t, which makes the outline for a size).
package C;

public final class z_2 {
    public interface Shape {
        Object createOutline_Pq9zytI(long size, androidx.compose.ui.unit.LayoutDirection layoutDirection, Object density);
    }

    public u_2 q;
    public float r;
    public Object s;
    public Shape t;

    public z_2(float width, Object brush, Shape shape) {
        r = width;
        s = brush;
        t = shape;
    }
}
