// Stand-in for an R8-merged internal of Compose UI graphics (a rectangle outline): its rectangle.
package o0;

public final class h0_2 {
    public final n0.d_2 a;

    public h0_2(n0.d_2 rect) {
        a = rect;
    }
}
