/*
 * Marks a MediaProvider inactive when the host pauses and destroys it when the host is destroyed.
 * This observer never sets active back to true on resume.
 */
package com.longtailvideo.jwplayer.core.providers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import providers.MediaProvider;

public class PrivateLifecycleObserverEpp implements LifecycleObserver {
    private MediaProvider provider;

    public PrivateLifecycleObserverEpp(Lifecycle lifecycle, MediaProvider provider) {
        this.provider = provider;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        provider.active = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // destroy is called without checking active, so it runs whether or not a pause came first.
        provider.destroy();
    }
}
