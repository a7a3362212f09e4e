/*
 * Re-runs obstruction resolution for its activity whenever a display's properties change, so the
 * safe area follows the new display state. Additions and removals of displays are ignored.
 */
package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;
import android.hardware.display.DisplayManager;

import java.lang.ref.WeakReference;

class DisplayListener implements DisplayManager.DisplayListener {
    /**
     * Held weakly so a registered listener does not keep its activity alive; once the activity is
     * collected, change events are silently dropped.
     */
    private final WeakReference<Activity> activity;

    DisplayListener(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onDisplayAdded(int displayId) {
        // Ignore
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Re-check obstructions for the changed display
        Activity activity = this.activity.get();
        if (activity != null) {
            DisplayObstructionsHelper.initDisplayObstructionsOnWindowInitialized(activity);
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        // Ignore
    }
}
