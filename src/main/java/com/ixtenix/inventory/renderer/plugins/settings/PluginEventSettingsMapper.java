package com.ixtenix.inventory.renderer.plugins.settings;

import java.util.Map;

/**
 * Reads the timed event settings from the bidder's rendering controls.
 */
public class PluginEventSettingsMapper {
    public static final String SHOW_CLOSE_BUTTON_AFTER = "showCloseButtonAfter";
    public static final String ENABLE_CLICK_AFTER = "enableClickAfter";

    /** A missing map or key leaves that setting to the plugin's default. */
    public static PluginEventSettings mapValuesToSettings(Map<String, Object> values) {
        PluginEventSettings settings = new PluginEventSettings();
        if (values == null) return settings;
        Object closeAfter = values.get(SHOW_CLOSE_BUTTON_AFTER);
        Object clickAfter = values.get(ENABLE_CLICK_AFTER);
        if (closeAfter != null) settings.setShowCloseButtonAfter(String.valueOf(closeAfter));
        if (clickAfter != null) settings.setEnableClickAfter(String.valueOf(clickAfter));
        return settings;
    }
}
