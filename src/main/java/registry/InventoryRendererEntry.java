package registry;

import renderer.InventoryRenderer;

/**
 * A renderer with the listener that its events go to.
 */
public class InventoryRendererEntry {
    public final InventoryRenderer renderer;
    public final Object listener;

    public InventoryRendererEntry(InventoryRenderer renderer, Object listener) {
        this.renderer = renderer;
        this.listener = listener;
    }
}
