// Stand-in for an R8-merged internal of a list item that a lazy list keys by its id (c).
package ag;

public final class b_2 {
    public final Object c;

    public b_2(Object id) {
        c = id;
    }
}
