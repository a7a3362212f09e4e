package registry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fullscreen inventory renderers waiting for, or shown in, O7InventoryRendererActivity, by
 * placement id.
 */
public final class InventoryRendererRegistry {
    public static final Map<String, InventoryRendererEntry> entries = Collections.synchronizedMap(new HashMap<>());

    private InventoryRendererRegistry() {
    }
}
