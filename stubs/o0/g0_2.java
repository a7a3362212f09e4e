// Stand-in for an R8-merged internal of Compose UI graphics (a generic outline): its path.
package o0;

public final class g0_2 {
    public final o0_2 a;

    public g0_2(o0_2 path) {
        a = path;
    }
}
