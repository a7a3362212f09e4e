// Stand-in for an R8-merged internal of AndroidX Window (the consumer adapter of its extensions),
// which the served library keeps under its own, internal, names: it holds the class loader.
package D5;

public final class d_2 {
    public final ClassLoader loader;

    public d_2(ClassLoader loader) {
        this.loader = loader;
    }

    /**
     * LambdaDispatcher's kinds 19 and 20 call t() on it after a pointer change lifts (the same
     * scrambled name there); the adapter keeps no state that a pointer change refreshes.
     */
    public void t() {
    }
}
