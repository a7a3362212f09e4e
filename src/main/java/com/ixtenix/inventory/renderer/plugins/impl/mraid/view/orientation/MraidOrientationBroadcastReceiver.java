/*
 * Listens for configuration-change broadcasts on the application context and calls the listener
 * only when the orientation differs from the last one seen, so changes such as locale or font size
 * are ignored. register sets the baseline orientation and must come before any broadcast is
 * expected. unregister tolerates being called without registration or twice.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.view.orientation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches configuration changes and reports those that change the orientation.
 */
public class MraidOrientationBroadcastReceiver extends BroadcastReceiver {
    private final MraidOrientationChangedListener listener;
    private Context context;
    /**
     * Stays 0 until register reads the current orientation, so a change is judged against the
     * orientation at registration time.
     */
    private int lastOrientation;

    public MraidOrientationBroadcastReceiver(MraidOrientationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) return;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            listener.onOrientationChanged();
        }
    }

    public void register(Context context) {
        // The application context keeps the registration from holding on to an activity.
        this.context = context.getApplicationContext();
        lastOrientation = this.context.getResources().getConfiguration().orientation;
        this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public void unregister() {
        if (context == null) return;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is caught below.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
        // Clearing the context turns a second unregister into a no-op.
        context = null;
    }
}
