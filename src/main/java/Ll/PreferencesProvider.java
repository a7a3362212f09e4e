// The provider that the volume tracking names: gives its value, made once on the first get().
package Ll;

public final class PreferencesProvider<T> {
    private final java.util.function.Supplier<T> factory;
    private T value;

    public PreferencesProvider(java.util.function.Supplier<T> factory) {
        this.factory = factory;
    }

    public synchronized T get() {
        if (value == null) {
            value = factory.get();
        }
        return value;
    }
}
