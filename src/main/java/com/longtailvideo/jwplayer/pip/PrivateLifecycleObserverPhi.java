/*
 * Keeps PipController.inBackground in step with the host: it is true from each pause until the
 * next resume and false otherwise.
 */
package com.longtailvideo.jwplayer.pip;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import pip.PipController;

public class PrivateLifecycleObserverPhi implements LifecycleObserver {
    public final PipController pipController;

    public PrivateLifecycleObserverPhi(Lifecycle lifecycle, PipController pipController) {
        this.pipController = pipController;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        // The flag is set on pause rather than stop, so it is already true while the activity is
        // visible but paused, as Android does when it enters picture-in-picture.
        pipController.inBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        pipController.inBackground = false;
    }
}
