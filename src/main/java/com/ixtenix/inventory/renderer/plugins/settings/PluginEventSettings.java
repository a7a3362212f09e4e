/*
 * Mutable holder for two plugin timing settings kept as raw strings, so a value can be a number,
 * the word "never", or empty until the settings helper replaces it with a default.
 */
package com.ixtenix.inventory.renderer.plugins.settings;

public class PluginEventSettings {
    private String showCloseButtonAfter;
    private String enableClickAfter;

    /**
     * Leaves both fields null, which the helper treats as empty and fills with caller defaults.
     */
    public PluginEventSettings() {

    }

    public PluginEventSettings(String showCloseButtonAfter, String enableClickAfter) {
        this.showCloseButtonAfter = showCloseButtonAfter;
        this.enableClickAfter = enableClickAfter;
    }

    public String getEnableClickAfter() {
        return enableClickAfter;
    }

    public String getShowCloseButtonAfter() {
        return showCloseButtonAfter;
    }

    public void setEnableClickAfter(String enableClickAfter) {
        this.enableClickAfter = enableClickAfter;
    }

    public void setShowCloseButtonAfter(String showCloseButtonAfter) {
        this.showCloseButtonAfter = showCloseButtonAfter;
    }
}
