/*
 * On each resume of the host lifecycle, calls resumePlayback on the AdsPlayback, but only while
 * its active flag is set.
 */
package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIvp implements LifecycleObserver {
    private AdsPlayback target;

    public PrivateLifecycleObserverIvp(Lifecycle lifecycle, AdsPlayback target) {
        this.target = target;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        AdsPlayback playback = target;
        // When active is false nothing happens, so resume never restarts playback that was not
        // active.
        if (playback.active) {
            playback.resumePlayback();
        }
    }
}
