// Stand-in for an R8-merged internal of Compose UI graphics (a rounded outline): its rounded rectangle.
package o0;

public final class i0_2 {
    public final n0.k_2 a;

    public i0_2(n0.k_2 rect) {
        a = rect;
    }
}
