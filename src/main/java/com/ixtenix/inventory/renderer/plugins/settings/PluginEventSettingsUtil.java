package com.ixtenix.inventory.renderer.plugins.settings;

/**
 * Reads the number of seconds of a timed event setting.
 */
public class PluginEventSettingsUtil {
    /** The whole number in value, or null when it is not one. */
    public static Integer getIntFromString(String value) {
        if (value == null) return null;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
