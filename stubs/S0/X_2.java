// Stand-in for an R8-merged internal of Compose UI that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. Nothing is called on it.
package S0;

public final class X_2 {
    public static final X_2 d = new X_2();

    private X_2() {
    }
}
