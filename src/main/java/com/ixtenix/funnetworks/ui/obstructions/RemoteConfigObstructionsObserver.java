/*
 * Connects the remote config's display-obstructions LiveData to DisplayObstructionsHelper. Each
 * new value goes to initDisplayObstructionsOnRemoteConfigChange together with the activity held
 * here, which setActivity can replace so that one observer can follow a newer activity.
 */
package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;

import androidx.lifecycle.Observer;

import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager;
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructions;

/**
 * Re-initializes the display obstructions of the current activity when the remote config's
 * obstructions change.
 */
class RemoteConfigObstructionsObserver implements Observer<DisplayObstructions> {
    private final RemoteConfigManager remoteConfigManager;
    /**
     * Not final, because setActivity replaces it; onChanged uses whichever activity was set last.
     */
    private Activity activity;

    RemoteConfigObstructionsObserver(RemoteConfigManager remoteConfigManager, Activity activity) {
        this.remoteConfigManager = remoteConfigManager;
        this.activity = activity;
    }

    /**
     * Returns the LiveData's current value, which can be null when nothing has been set yet.
     */
    DisplayObstructions getValue() {
        return remoteConfigManager.getDisplayObstructions().getValue();
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(DisplayObstructions value) {
        DisplayObstructionsHelper.initDisplayObstructionsOnRemoteConfigChange(activity, value);
    }
}
