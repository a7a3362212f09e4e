package com.ixtenix.inventory.renderer.plugins.settings;

/**
 * Timed events of a creative, in seconds from the show.
 */
public enum PluginEventSettingsOptions {
    SHOW_CLOSE_BUTTON_AFTER,
    ENABLE_CLICK_AFTER
}
