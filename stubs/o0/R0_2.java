// Stand-in for an R8-merged internal of Compose UI graphics (a solid-colour brush): its colour.
package o0;

public final class R0_2 {
    public final long b;

    public R0_2(long color) {
        b = color;
    }
}
