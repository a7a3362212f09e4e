// Stand-in for an R8-merged internal of Compose UI (the draw transform of a draw context): translate (w) and
// scale about a pivot (v). The scrambled LambdaDispatcher names it io.bidmachine.k0_2, which
// in this tree is BidMachine's built creative loader, so the casts name this stand-in.
package q0;

public final class j_2 {
    private final c_2 context;

    public j_2(c_2 context) {
        this.context = context;
    }

    public void w(float left, float top) {
        context.k().a_5.translate(left, top);
    }

    public void v(float scaleX, float scaleY, long pivot) {
        context.k().a_5.scale(scaleX, scaleY, Float.intBitsToFloat((int) (pivot >> 32)), Float.intBitsToFloat((int) pivot));
    }
}
