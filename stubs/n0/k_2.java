// Stand-in for an R8-merged internal of Compose UI geometry (a rounded rectangle): its bounds and its four
// corner radii, each packed as two floats in a long (e is the top left one).
package n0;

public final class k_2 {
    public final d_2 bounds;
    public final long e;
    public final long f;
    public final long g;
    public final long h;

    public k_2(d_2 bounds, long topLeft, long topRight, long bottomRight, long bottomLeft) {
        this.bounds = bounds;
        e = topLeft;
        f = topRight;
        g = bottomRight;
        h = bottomLeft;
    }
}
