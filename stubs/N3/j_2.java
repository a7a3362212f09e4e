// Stand-in for an R8-merged internal of AndroidX Window (the safe window layout component
// provider): a() gives the device's window layout component, null where the device has no
// window extensions.
package N3;

public final class j_2 {
    private final ClassLoader loader;

    public j_2(ClassLoader loader, D5.d_2 adapter) {
        this.loader = loader;
    }

    public Object a() {
        try {
            Class<?> provider = loader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
            Object extensions = provider.getMethod("getWindowExtensions").invoke(null);
            return extensions.getClass().getMethod("getWindowLayoutComponent").invoke(extensions);
        } catch (Throwable e) {
            return null;
        }
    }
}
