// Stand-in for an R8-merged internal of Compose UI (the draw parameters of a canvas draw scope): density (a),
// layout direction (b), canvas (c) and size (d, two floats packed in a long).
package q0;

public final class a_2 {
    public Object a;
    public androidx.compose.ui.unit.LayoutDirection b;
    public o0.b_2 c;
    public long d;
}
