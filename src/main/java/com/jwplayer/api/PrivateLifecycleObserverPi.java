/*
 * Ties an ActivitySession's listeners and resources to a host lifecycle, and all three handlers
 * work through the same session object. Pause pauses the lifecycle listeners unless
 * picture-in-picture is active. Resume adds the connection and error listeners to the player and
 * then resumes the lifecycle listeners. Destroy removes those two listeners, releases and forgets
 * every registered view, and detaches the playback session from its owner, provider and callback.
 */
package com.jwplayer.api;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jwplayer.ui.ViewRegistry;
import com.jwplayer.ui.views.ViewHandle;

import components.LifecycleListener;

import listeners.Listener;

import pip.PipController;

import playback.PlaybackController;
import playback.PlayerImpl;

import providers.ProviderBinding;

import session.PlaybackSession;

public class PrivateLifecycleObserverPi implements LifecycleObserver {
    private ActivitySession session;

    public PrivateLifecycleObserverPi(Lifecycle lifecycle, ActivitySession activitySession) {
        session = activitySession;
        // Registering in the constructor makes the observer live as soon as it exists, so no
        // separate start call is needed.
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        ActivitySession activitySession = session;
        // While in picture-in-picture the listeners are not paused.
        if (!((PipController) activitySession.pipController).isInPip()) {
            for (LifecycleListener lifecycleListener : activitySession.lifecycleListeners) {
                lifecycleListener.pause();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        ActivitySession activitySession = session;
        PlayerImpl playerImpl = activitySession.player;
        Listener listener = activitySession.connectionListener;
        // The connection and error listeners are added on every resume, not once at construction;
        // destroy is where they are taken off again.
        playerImpl.listeners.add(listener);
        PlayerImpl errorPlayer = activitySession.player;
        Listener errorListener = activitySession.errorListener;
        errorPlayer.listeners.add(errorListener);
        for (LifecycleListener lifecycleListener : activitySession.lifecycleListeners) {
            lifecycleListener.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        ActivitySession activitySession = session;
        activitySession.deregisterActivityForPip();
        activitySession.player.listeners.remove(activitySession.connectionListener);
        activitySession.player.listeners.remove(activitySession.errorListener);
        ViewRegistry viewRegistry = activitySession.uiManager.registry;
        // Each view handle is released before the map is cleared, so no handle is dropped
        // unreleased, and clearing after the loop avoids changing the map while iterating its
        // values.
        for (ViewHandle viewHandle : viewRegistry.views.values()) {
            viewHandle.release();
        }
        viewRegistry.views.clear();
        PlaybackSession playbackSession = activitySession.playbackSession;
        ProviderBinding providerBinding = playbackSession.providerBinding;
        // A session may have no provider binding; only when one exists is its controller's
        // callback cleared, detaching the controller from this session.
        if (providerBinding != null) {
            ((PlaybackController) providerBinding.getController()).setCallback(null);
        }
        // unregister runs before owner is nulled because it needs that reference; the owner,
        // binding and callback fields are then nulled so the session keeps none of them.
        playbackSession.owner.unregister(playbackSession);
        playbackSession.owner = null;
        playbackSession.providerBinding = null;
        playbackSession.callback = null;
    }
}
