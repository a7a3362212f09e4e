package com.ixtenix.inventory.renderer.inventory.fullscreen;

import registry.InventoryRendererEntry;
import registry.InventoryRendererRegistry;
import renderer.DefaultInventoryRenderer;

/**
 * Hands a fullscreen renderer to O7InventoryRendererActivity by placement id, through the registry
 * that the activity reads.
 */
public class InventoryActivityHelper {

    public static void addInventoryFullscreenContext(String placementId, InventoryFullscreenContext context) {
        InventoryRendererRegistry.entries.put(placementId, new InventoryRendererEntry(
                new DefaultInventoryRenderer(context.rendererController), context.listener));
    }

    public static void destroy(String placementId) {
        InventoryRendererRegistry.entries.remove(placementId);
    }
}
