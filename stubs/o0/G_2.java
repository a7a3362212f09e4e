// Stand-in for an R8-merged internal of Compose UI graphics (a colour filter): its Android filter; b is its
// companion.
package o0;

public final class G_2 {
    public static final Object b = new Object();
    public final android.graphics.ColorFilter filter;

    public G_2(android.graphics.ColorFilter filter) {
        this.filter = filter;
    }
}
