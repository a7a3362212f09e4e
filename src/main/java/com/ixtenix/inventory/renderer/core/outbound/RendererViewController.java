/*
 * Lets a plugin work on the renderer's stack of views: read the top view, push or pop a view,
 * create further plugins, and ask whether the placement is rewarded.
 */
package com.ixtenix.inventory.renderer.core.outbound;

import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;
import com.ixtenix.inventory.renderer.view.RendererView;
import com.ixtenix.inventory.renderer.view.RendererViewTypes;

/**
 * The view stack as the plugins see it.
 */
public interface RendererViewController {
    O7Plugin createPlugin(PluginSchemes pluginSchemes, PluginEventSettings pluginEventSettings);

    RendererView getTopView();

    boolean isRewardedPlacement();

    void popView();

    /**
     * Unlike pushView, this takes a view that the caller has already built.
     */
    void pushCreatedRendererView(RendererView rendererView);

    RendererView pushView(RendererViewTypes viewType);
}
