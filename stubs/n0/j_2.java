// Stand-in for an R8-merged internal of Compose UI geometry (the rounded-rectangle helpers): b() tells whether
// all four corners have the same radius.
package n0;

public final class j_2 {
    private j_2() {
    }

    public static boolean b(k_2 rect) {
        return rect.e == rect.f && rect.f == rect.g && rect.g == rect.h;
    }
}
