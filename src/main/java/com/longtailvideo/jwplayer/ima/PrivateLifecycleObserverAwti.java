/*
 * Removes an AdManager's subscription to playlist-item events when the host lifecycle is
 * destroyed, so the manager stops receiving item changes after the host is gone.
 */
package com.longtailvideo.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import ads.AdManager;

import events.PlaylistEvent;

public class PrivateLifecycleObserverAwti implements LifecycleObserver {
    public final AdManager adManager;

    public PrivateLifecycleObserverAwti(Lifecycle lifecycle, AdManager adManager) {
        this.adManager = adManager;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        AdManager manager = adManager;
        // The manager is itself the listener, so the same instance is passed as the one to remove;
        // only the PLAYLIST_ITEM subscription is taken off.
        manager.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, manager);
    }
}
