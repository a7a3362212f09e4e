// Stand-in for an R8-merged internal of Compose UI (a stroke style): its width (a).
package q0;

public final class p_2 {
    public final float a;

    public p_2(float width, float miter, int cap, int join, Object pathEffect, int mask, Object marker) {
        this.a = width;
    }
}
