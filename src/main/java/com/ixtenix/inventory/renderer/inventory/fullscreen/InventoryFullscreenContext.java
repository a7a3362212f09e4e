/*
 * Pairs the controller that runs a fullscreen creative with the listener that hears its events.
 * InventoryActivityHelper.addInventoryFullscreenContext reads both fields to register the renderer
 * under a placement id.
 */
package com.ixtenix.inventory.renderer.inventory.fullscreen;

import com.ixtenix.inventory.renderer.O7InventoryRendererListener;
import com.ixtenix.inventory.renderer.core.RendererController;

/**
 * What O7InventoryRendererActivity needs of a fullscreen renderer: its controller and listener.
 */
public class InventoryFullscreenContext {
    final RendererController rendererController;
    final O7InventoryRendererListener listener;

    public InventoryFullscreenContext(RendererController rendererController, O7InventoryRendererListener listener) {
        this.rendererController = rendererController;
        this.listener = listener;
    }
}
