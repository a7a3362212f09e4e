/*
 * Forwards the host lifecycle's pause and resume events to the wrapped UnityPlayer, so an owner
 * only has to register it as an observer.
 */
package com.ixtenix.unity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.unity3d.player.UnityPlayer

class UnityLifecycleObserver(
    private val unityPlayer: UnityPlayer
) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        unityPlayer.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        unityPlayer.resume()
    }
}
