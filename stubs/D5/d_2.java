// Stand-in for an R8-merged internal of AndroidX Window (the consumer adapter of its extensions),
// which the served library keeps under its own, internal, names: it holds the class loader.
package D5;

public final class d_2 {
    public final ClassLoader loader;

    public d_2(ClassLoader loader) {
        this.loader = loader;
    }
}
