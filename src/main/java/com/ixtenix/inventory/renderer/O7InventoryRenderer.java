package com.ixtenix.inventory.renderer;

import android.app.Activity;
import android.view.View;

/**
 * Renders one in-house creative with a set of plugins (MRAID, VAST).
 */
public interface O7InventoryRenderer {
    void loadContent(Activity activity, String content);

    /** The ad's view for a standalone (banner) renderer; null when it shows in its own activity. */
    View show(Activity activity);

    void cleanup();
}
