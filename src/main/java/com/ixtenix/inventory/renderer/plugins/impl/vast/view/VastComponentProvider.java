package com.ixtenix.inventory.renderer.plugins.impl.vast.view;

import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;
import com.ixtenix.inventory.renderer.view.RendererView;

/**
 * The VAST plugin's views on the renderer's view stack.
 */
public interface VastComponentProvider {
    /** Pops the video view. */
    void cleanupPlayer();

    /** Adds a plugin for the end card, which pushes its own view. */
    O7Plugin createPlugin(PluginSchemes scheme, PluginEventSettings pluginEventSettings);

    RendererView getTopView();
}
