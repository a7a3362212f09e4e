// Stand-in for an R8-merged internal of Compose UI (the draw cache parameters of a border): the size, packed
// as two floats in a long, and the layout direction.
package l0;

public interface a_2 {
    long h();

    androidx.compose.ui.unit.LayoutDirection getLayoutDirection();
}
