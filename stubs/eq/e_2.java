// Stand-in for an R8-merged internal of kotlinx.serialization (a default module) that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. j() gives the one instance.
package eq;

public final class e_2 {
    public static final e_2 a = new e_2();

    private e_2() {
    }

    public e_2 j() {
        return this;
    }
}
