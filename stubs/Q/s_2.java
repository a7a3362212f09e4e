// Stand-in for an R8-merged internal of Compose runtime (its error helper) that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. b throws the error.
package Q;

public final class s_2 {
    private s_2() {
    }

    public static Void b(String message) {
        throw new IllegalStateException(message);
    }
}
