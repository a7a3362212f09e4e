/*
 * Disables the analytics module's tracker when the host lifecycle is destroyed; this observer does
 * nothing on pause, stop or resume.
 */
package com.longtailvideo.jwplayer.analytics;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import components.AnalyticsModule;

public class PrivateLifecycleObserverOl implements LifecycleObserver {
    /**
     * Final and public, so the module is fixed for the observer's lifetime and readable from
     * outside.
     */
    public final AnalyticsModule analyticsModule;

    public PrivateLifecycleObserverOl(Lifecycle lifecycle, AnalyticsModule analyticsModule) {
        this.analyticsModule = analyticsModule;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        analyticsModule.tracker.disable();
    }
}
