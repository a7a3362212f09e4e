// Stand-in for an R8-merged internal of Compose that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. Nothing is called on it.
package P;

public final class c_2 {
    public static final c_2 a = new c_2();

    private c_2() {
    }
}
