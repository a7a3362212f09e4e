/*
 * Holds a shared default ConfigHolder, constructed with a null argument.
 */
package app.config;

public abstract class ConfigDefaults {
    public static final ConfigHolder DEFAULT = new ConfigHolder(null);
}
