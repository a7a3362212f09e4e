// Stand-in for an R8-merged internal of Compose UI graphics (the path operations): Difference is the first
// path less the second (android.graphics.Path.Op's order).
package o0;

public final class A0_2 {
    private A0_2() {
    }

    public static int access$getDifference$cp() {
        return 0;
    }
}
