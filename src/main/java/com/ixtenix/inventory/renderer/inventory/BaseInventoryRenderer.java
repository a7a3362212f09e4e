package com.ixtenix.inventory.renderer.inventory;

import android.app.Activity;

import com.ixtenix.inventory.renderer.O7InventoryRenderer;
import com.ixtenix.inventory.renderer.O7InventoryRendererListener;
import com.ixtenix.inventory.renderer.core.RendererController;
import com.ixtenix.inventory.renderer.core.RendererControllerImpl;
import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;

import java.util.List;

/**
 * A renderer over one RendererController. A creative that shows a countdown is the rewarded kind:
 * its close comes later and its completion is reported.
 */
public abstract class BaseInventoryRenderer implements O7InventoryRenderer {

    protected RendererController rendererController;

    protected BaseInventoryRenderer(List<O7Plugin> plugins,
                                    O7InventoryRendererListener rendererListener,
                                    Activity activity,
                                    boolean showCountdownIndicator,
                                    PluginEventSettings pluginEventSettings) {
        rendererController = new RendererControllerImpl(activity, rendererListener, plugins,
                isFullscreenActivity(), showCountdownIndicator, pluginEventSettings);
    }

    /** True when the creative shows in O7InventoryRendererActivity. */
    protected abstract boolean isFullscreenActivity();

    @Override
    public void loadContent(Activity activity, String content) {
        rendererController.loadContent(activity, content);
    }

    @Override
    public void cleanup() {
        rendererController.cleanup();
    }
}
