package com.ixtenix.inventory.renderer.core;

import android.app.Activity;
import android.view.View;

/**
 * Runs one creative: loads it into the top view, shows the view stack and cleans up.
 */
public interface RendererController {
    void cleanup();

    void loadContent(Activity activity, String content);

    /** The container of the views, or null when showing fails. */
    View show(Activity activity);

    void onBackButtonPressed();

    void onPause();

    void onResume();
}
