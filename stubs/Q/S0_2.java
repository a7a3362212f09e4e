// Stand-in for an R8-merged internal of Compose runtime (its precondition helper): b throws.
package Q;

public final class S0_2 {
    private S0_2() {
    }

    public static void b(String message) {
        throw new IllegalStateException(message);
    }
}
