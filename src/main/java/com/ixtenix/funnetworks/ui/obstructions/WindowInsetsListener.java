package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * New window insets (the window is laid out, or its cutouts changed) re-read the obstructions.
 */
class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    private final Activity activity;

    WindowInsetsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        DisplayObstructionsHelper.initDisplayObstructionsOnWindowInitialized(activity);
        return v.onApplyWindowInsets(insets);
    }
}
