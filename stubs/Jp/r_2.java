// Stand-in for an R8-merged internal of the Kotlin standard library (collectionSizeOrDefault,
// which the served library keeps internal): the size of a collection, else the default.
package Jp;

public final class r_2 {
    private r_2() {
    }

    public static int f0(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof java.util.Collection ? ((java.util.Collection<?>) iterable).size() : defaultSize;
    }
}
