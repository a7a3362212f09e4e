// Stand-in for an R8-merged internal of Compose UI graphics that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. It holds its number.
package f1;

public final class j_2 {
    public final int value;

    public j_2(int value) {
        this.value = value;
    }

    /** The hairline width (zero), as LambdaDispatcher's border reads it. */
    public static float access$getHairline$cp() {
        return 0f;
    }

    /** Whether two widths are the same. */
    public static boolean b(float first, float second) {
        return Float.compare(first, second) == 0;
    }
}
