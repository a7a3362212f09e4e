// Stand-in for an R8-merged internal of Compose UI graphics (a path): reset (f), combine two paths (e), its
// bounds (d) and adding a rectangle (o, with the defaults of its direction).
package o0;

public interface o0_2 {
    void f();

    boolean e(o0_2 first, o0_2 second, int operation);

    n0.d_2 d();

    void addRect(n0.d_2 rect);

    static void o(o0_2 path, n0.d_2 rect, Object direction, int mask, Object marker) {
        path.addRect(rect);
    }
}
