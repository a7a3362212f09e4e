/*
 * Renders an inventory fullscreen by starting a separate activity instead of adding a view to the
 * caller's activity. All three constructors end in the one that takes a PluginEventSettings, which
 * stores the placement id and listener after the base class is built. show() must run before the
 * activity needs its data: it registers an InventoryFullscreenContext under the placement id with
 * InventoryActivityHelper and only then starts O7InventoryRendererActivity with that id as an
 * extra. cleanup() later removes the entry registered under the same id.
 */
package com.ixtenix.inventory.renderer.inventory.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixtenix.inventory.renderer.O7InventoryRendererListener;
import com.ixtenix.inventory.renderer.inventory.BaseInventoryRenderer;
import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsMapper;

import java.util.List;
import java.util.Map;

public class InventoryRendererFullscreen extends BaseInventoryRenderer {

    /**
     * Key for the context registered in InventoryActivityHelper and the intent extra, so show and
     * cleanup must see the same value.
     */
    private String placementId;
    /**
     * Kept here as well as in the base class because show passes it into the fullscreen context.
     */
    private O7InventoryRendererListener inventoryRendererListener;

    public InventoryRendererFullscreen(
            final List<O7Plugin> plugins,
            final O7InventoryRendererListener rendererListener,
            final Activity activity,
            final String placementId,
            final boolean showCountdownIndicator) {
        // Without a settings argument the renderer gets a freshly constructed PluginEventSettings.
        this (
                plugins,
                rendererListener,
                activity,
                placementId,
                showCountdownIndicator,
                new PluginEventSettings()
                );
    }

    public InventoryRendererFullscreen(
            final List<O7Plugin> plugins,
            final O7InventoryRendererListener rendererListener,
            final Activity activity,
            final String placementId,
            final boolean showCountdownIndicator,
            final PluginEventSettings pluginEventSettings) {

        super(
                plugins,
                rendererListener,
                activity,
                showCountdownIndicator,
                pluginEventSettings
        );
        this.placementId = placementId;
        this.inventoryRendererListener = rendererListener;
    }

    public InventoryRendererFullscreen(final List<O7Plugin> plugins,
                                       final O7InventoryRendererListener inventoryRendererListener,
                                       final Activity activity,
                                       final String placementId,
                                       final boolean showCountdownIndicator,
                                       final Map<String, Object> inventorySettings) {
        // The raw settings map is converted to PluginEventSettings before the constructor chain
        // continues.
        this(
                plugins,
                inventoryRendererListener,
                activity,
                placementId,
                showCountdownIndicator,
                PluginEventSettingsMapper.mapValuesToSettings(inventorySettings)
        );
    }

    @Override
    protected boolean isFullscreenActivity() {
        // Tells the base renderer that content lives in its own activity.
        return true;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Base cleanup runs first, then the context stored for this placement id is destroyed.
        InventoryActivityHelper.destroy(placementId);
    }

    @Override
    public View show(Activity unityActivity) {
        // Pairs the base class's rendererController with the listener so both can be looked up by
        // placement id.
        InventoryFullscreenContext fullscreenContext = new InventoryFullscreenContext(
                this.rendererController,
                this.inventoryRendererListener
        );

        // Registered before startActivity so the entry already exists under this id when the
        // activity is launched.
        InventoryActivityHelper.addInventoryFullscreenContext(this.placementId, fullscreenContext);

        // start activity
        Intent i = new Intent(unityActivity, O7InventoryRendererActivity.class);
        i.putExtra("intentPlacementIdExtraString", this.placementId);
        unityActivity.startActivity(i);

        // Returns null because the content is shown in the new activity, not attached to the
        // caller's view hierarchy.
        return null;

    }

}
