// Stand-in for an R8-merged internal of AndroidX Window (its extensions' vendor API level), which
// the served library keeps under its own, internal, names: the level, 0 without extensions.
package L3;

public final class h_2 {
    private h_2() {
    }

    public static int a() {
        try {
            Class<?> provider = Class.forName("androidx.window.extensions.WindowExtensionsProvider");
            Object extensions = provider.getMethod("getWindowExtensions").invoke(null);
            return (Integer) extensions.getClass().getMethod("getVendorApiLevel").invoke(extensions);
        } catch (Throwable e) {
            return 0;
        }
    }
}
