/*
 * Schedules and cancels PlayerImpl retry work around the host lifecycle. Each resume posts a
 * RetryTask on the player's handler with a 500 ms delay. Pause and destroy both call
 * removeCallbacksAndMessages(null), which drops everything pending on that handler, including the
 * retry if it has not yet run. Destroy also removes the player's AD_PLAY and READY listeners.
 */
package com.longtailvideo.jwplayer.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import events.AdEvent;
import events.ReadyState;

import playback.PlayerImpl;
import playback.PlayerImpl.RetryTask;

public class PrivateLifecycleObserverPnvh implements LifecycleObserver {
    public final PlayerImpl playerImpl;

    public PrivateLifecycleObserverPnvh(Lifecycle lifecycle, PlayerImpl playerImpl) {
        this.playerImpl = playerImpl;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        PlayerImpl player = playerImpl;
        // Example: a pause within 500 ms of resuming cancels this retry before it runs.
        player.handler.postDelayed(new RetryTask(player), 500);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        PlayerImpl player = playerImpl;
        // Passing null clears everything queued on this handler, not only retry tasks, so any
        // other work posted to it is dropped too.
        player.handler.removeCallbacksAndMessages(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        PlayerImpl player = playerImpl;
        player.handler.removeCallbacksAndMessages(null);
        player.adEvents.removeListener(AdEvent.AD_PLAY, player);
        player.playerEvents.removeListener(ReadyState.READY, player);
    }
}
