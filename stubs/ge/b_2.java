// Stand-in for an R8-merged internal of a library's merged lambdas that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. Which body its kind 2 runs is not in this code, so running it fails.
package ge;

public final class b_2 implements kotlin.jvm.functions.Function0<Object> {
    private final int kind;

    public b_2(int kind, Object completion) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        throw new UnsupportedOperationException("merged lambda kind " + kind + " is not in this code");
    }
}
