/*
 * Passes the host lifecycle's pause and resume events straight to the DaiStreamManager, with no
 * extra conditions.
 */
package com.jwplayer.ima.dai;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverDc implements LifecycleObserver {
    private DaiStreamManager streamManager;

    public PrivateLifecycleObserverDc(Lifecycle lifecycle, DaiStreamManager streamManager) {
        this.streamManager = streamManager;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        // No flag is checked here, unlike the other ad observers, so every pause and every resume
        // reaches the stream manager, including repeated ones.
        streamManager.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        streamManager.resume();
    }
}
