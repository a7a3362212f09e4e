/*
 * Resets the static ImaSdkHolder instance to null when the host lifecycle is destroyed.
 */
package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIec implements LifecycleObserver {
    private ImaSdkHolder target;

    public PrivateLifecycleObserverIec(Lifecycle lifecycle, ImaSdkHolder target) {
        this.target = target;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // Because instance is static, this affects every user of ImaSdkHolder, not only the holder
        // passed in.
        ImaSdkHolder.instance = null;
    }
}
