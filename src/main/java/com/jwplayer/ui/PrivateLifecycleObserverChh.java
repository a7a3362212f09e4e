/*
 * Detaches a PlayerUiController from every event source it listens on when the host lifecycle is
 * destroyed. Only destroy is handled, so the controller stays subscribed while the host is paused
 * or stopped. The removals cover player play, error, pause and idle events, playlist completion,
 * ad break start and end, casting, and accessibility state changes on its view.
 */
package com.jwplayer.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import events.AdEvent;
import events.CastEvent;
import events.PlayerEvent;
import events.PlaylistEvent;

public class PrivateLifecycleObserverChh implements LifecycleObserver {
    private PlayerUiController controller;

    public PrivateLifecycleObserverChh(Lifecycle lifecycle, PlayerUiController controller) {
        this.controller = controller;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        PlayerUiController playerUiController = controller;
        // The controller itself is the listener passed to each removal, so the match is against
        // that same instance, and each event type is removed with its own call.
        playerUiController.playerEvents.removeListener(PlayerEvent.PLAY, playerUiController);
        playerUiController.playerEvents.removeListener(PlayerEvent.ERROR, playerUiController);
        playerUiController.playerEvents.removeListener(PlayerEvent.PAUSE, playerUiController);
        playerUiController.playerEvents.removeListener(PlayerEvent.IDLE, playerUiController);
        playerUiController.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_COMPLETE, playerUiController);
        playerUiController.adEvents.removeListener(AdEvent.AD_BREAK_START, playerUiController);
        playerUiController.adEvents.removeListener(AdEvent.AD_BREAK_END, playerUiController);
        playerUiController.castEvents.removeListener(CastEvent.CAST, playerUiController);
        // Accessibility state changes come from the view rather than an event bus, so they need a
        // separate removal on the view.
        playerUiController.view.removeAccessibilityStateChangeListener(playerUiController);
    }
}
