/*
 * Drives a PlayerCore from the host lifecycle. Resume posts a ResumeTask to the player's handler
 * and may restart the keep-alive, pause and stop both call suspend, and destroy posts a
 * DestroyTask. Both tasks run later on the handler rather than inline, and are posted only when a
 * playlist item is loaded. The resumeOnForeground flag is read and then cleared on every resume.
 */
package com.longtailvideo.jwplayer.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import actions.DestroyTask;

import com.jwplayer.pub.api.PlayerState;

import engine.PlayerCore;

import tasks.ResumeTask;

public class PrivateLifecycleObserverWpw implements LifecycleObserver {
    public final PlayerCore player;

    public PrivateLifecycleObserverWpw(Lifecycle lifecycle, PlayerCore player) {
        this.player = player;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        PlayerCore playerCore = player;
        if (playerCore.playlistItem != null) {
            // Without a loaded playlist item no resume task is posted.
            playerCore.handler.post(new ResumeTask(playerCore, 14));
        }
        // The keep-alive restarts only if the player was flagged to resume on foreground, is
        // PLAYING and is not playing an ad; for example, PLAYING with an ad running skips it.
        if (playerCore.resumeOnForeground && playerCore.state == PlayerState.PLAYING && !playerCore.adPlaying) {
            playerCore.keepAlive.start();
        }
        // Cleared unconditionally, so the flag affects only the first resume after it is set.
        playerCore.resumeOnForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        player.suspend();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void handleLifecycleStop() {
        // suspend runs on both pause and stop, so it is called twice when the host goes to the
        // background and must cope with repeated calls.
        player.suspend();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        PlayerCore playerCore = player;
        if (playerCore.playlistItem != null) {
            playerCore.handler.post(new DestroyTask(playerCore, 10));
        }
    }
}
