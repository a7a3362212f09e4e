// Stand-in for an R8-merged internal of Compose foundation layout (the window insets node): the
// insets that it consumes (p) and those that its parent gave (o).
package G;

public class W_2 extends H0.i1_2 {
    public Object o;
    public Object p;
}
