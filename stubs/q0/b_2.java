// Stand-in for an R8-merged internal of Compose UI (the canvas draw scope): its draw parameters (a), draw
// context (b), size (h) and centre (K), both two floats packed in a long; B() draws the content
// (nothing of its own here).
package q0;

public class b_2 {
    public final a_2 a = new a_2();
    public final c_2 b = new c_2(this);

    public long h() {
        return a.d;
    }

    public long K() {
        float width = Float.intBitsToFloat((int) (a.d >> 32)) / 2f;
        float height = Float.intBitsToFloat((int) a.d) / 2f;
        return ((long) Float.floatToRawIntBits(width) << 32) | (Float.floatToRawIntBits(height) & 0xffffffffL);
    }

    public void B() {
    }
}
