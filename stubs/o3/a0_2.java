// Stand-in for an R8-merged internal of kotlinx.coroutines (a blocking runner) that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. L runs the block it is given and gives its result.
package o3;

public final class a0_2 {
    private a0_2() {
    }

    public static Object L(kotlin.jvm.functions.Function0<?> block) {
        return block.invoke();
    }
}
