// Stand-in for an R8-merged internal of Compose Material that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. Nothing is called on it.
package N;

public final class S_2 {
    public static final S_2 a = new S_2();

    private S_2() {
    }
}
