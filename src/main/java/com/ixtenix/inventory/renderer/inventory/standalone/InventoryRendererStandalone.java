/*
 * Renders an inventory inside the caller's existing activity: show() returns the View built by the
 * base class's rendererController for the given activity. The constructors chain like the
 * fullscreen renderer's but take no placement id, since no separate activity or registry entry is
 * involved. With no settings the renderer uses a new PluginEventSettings, and a settings map is
 * first converted by PluginEventSettingsMapper. No cleanup override exists here, so only the base
 * class cleanup applies.
 */
package com.ixtenix.inventory.renderer.inventory.standalone;

import android.app.Activity;
import android.view.View;

import com.ixtenix.inventory.renderer.O7InventoryRendererListener;
import com.ixtenix.inventory.renderer.inventory.BaseInventoryRenderer;
import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsMapper;

import java.util.List;
import java.util.Map;

public class InventoryRendererStandalone extends BaseInventoryRenderer {

    public InventoryRendererStandalone(
            final List<O7Plugin> plugins,
            final O7InventoryRendererListener rendererListener,
            final Activity activity,
            final boolean showCountdownIndicator) {
        // Default settings come from a freshly constructed PluginEventSettings.
        this (
                plugins,
                rendererListener,
                activity,
                showCountdownIndicator,
                new PluginEventSettings()
        );
    }

    public InventoryRendererStandalone(
            final List<O7Plugin> plugins,
            final O7InventoryRendererListener rendererListener,
            final Activity activity,
            final boolean showCountdownIndicator,
            final PluginEventSettings pluginEventSettings) {

        super(
                plugins,
                rendererListener,
                activity,
                showCountdownIndicator,
                pluginEventSettings
        );
    }

    public InventoryRendererStandalone(final List<O7Plugin> plugins,
                                       final O7InventoryRendererListener inventoryRendererListener,
                                       final Activity activity,
                                       final boolean showCountdownIndicator,
                                       final Map<String, Object> inventorySettings) {
        // Map-based settings are converted before reaching the settings constructor.
        this(
                plugins,
                inventoryRendererListener,
                activity,
                showCountdownIndicator,
                PluginEventSettingsMapper.mapValuesToSettings(inventorySettings)
        );
    }

    @Override
    protected boolean isFullscreenActivity() {
        // Tells the base renderer that content is embedded in another activity rather than shown
        // fullscreen.
        return false;
    }

    /**
     * No activity is started; the caller receives whatever View the controller returns for the
     * passed activity.
     */
    @Override
    public View show(Activity activity) {
        // add View to existing Activity hierarchy
        return rendererController.show(activity);
    }

}
