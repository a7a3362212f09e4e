package app.config;

// The default holder that ConfigDefaults makes once, with a null argument; it holds nothing.
public final class ConfigHolder {
    public ConfigHolder(Object unused) {
    }
}
