/*
 * Couples a PlaybackController's video surface to the host lifecycle. Pause detaches the surface
 * with updateSurface(false). Resume posts a SurfaceTask to the surface host's handler and then
 * calls updateSurface(true). Destroy marks the controller destroyed, detaches the surface and
 * marks the controller released.
 */
package com.longtailvideo.jwplayer.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jwplayer.pub.api.PlayerState;

import playback.PlaybackController;

import tasks.SurfaceTask;

import video.SurfaceHost;

public class PrivateLifecycleObserverEmpc implements LifecycleObserver {
    private PlaybackController playerController;

    public PrivateLifecycleObserverEmpc(Lifecycle lifecycle, PlaybackController playerController) {
        this.playerController = playerController;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        playerController.updateSurface(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        PlaybackController playbackController = playerController;
        // notIdle chooses the task's second argument: 4 for any state other than IDLE and 0 for
        // IDLE, so a PLAYING player gives 4.
        boolean notIdle = false;
        if (playbackController.stateHolder.state != PlayerState.IDLE) {
            notIdle = true;
        }
        // The cast assumes the controller's surface is a SurfaceHost; the task runs later on that
        // host's handler, so it is not ordered before the updateSurface(true) call below.
        SurfaceHost surfaceHost = (SurfaceHost) playbackController.surface;
        surfaceHost.handler.post(new SurfaceTask(surfaceHost, notIdle ? 4 : 0, 2));
        playbackController.updateSurface(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        PlaybackController playbackController = playerController;
        // destroyed is set before the surface and release calls run, so any check of it inside
        // them already sees true.
        playbackController.destroyed = true;
        playbackController.updateSurface(false);
        playbackController.setReleased(true);
    }
}
