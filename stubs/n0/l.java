// Stand-in for an R8-merged internal of Compose UI geometry (the size helpers): c() is the smaller side of a
// size packed as two floats in a long.
package n0;

public final class l {
    private l() {
    }

    public static float c(long size) {
        return Math.min(Float.intBitsToFloat((int) (size >> 32)), Float.intBitsToFloat((int) size));
    }
}
