// Stand-in for an R8-merged internal of Compose UI graphics (the Android canvas): its canvas (a_5), save (t)
// and restore (p).
package o0;

public final class b_2 {
    public android.graphics.Canvas a_5;

    public void t() {
        a_5.save();
    }

    public void p() {
        a_5.restore();
    }
}
