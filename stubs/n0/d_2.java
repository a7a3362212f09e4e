// Stand-in for an R8-merged internal of Compose UI geometry (a rectangle): left, top, right and bottom.
package n0;

public final class d_2 {
    public final float a;
    public final float b;
    public final float c;
    public final float d;

    public d_2(float left, float top, float right, float bottom) {
        a = left;
        b = top;
        c = right;
        d = bottom;
    }
}
