/*
 * Adapts a player lifecycle observer to the AndroidX lifecycle by calling its private resume,
 * pause and destroy handlers through reflection when the owning lifecycle reaches those states.
 * Each handler is looked up once, on its first matching event, and then cached. Create, start and
 * stop events fall through to the interface's empty defaults.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.longtailvideo.jwplayer.player.PrivateLifecycleObserverEmpc

import java.lang.reflect.Method

import sa.LoggerFactory2

/**
 * Forwards lifecycle events to the player's private lifecycle handlers through reflection.
 */
class PrivateLifecycleObserverEmpcFix(
    private val observer: PrivateLifecycleObserverEmpc
) : DefaultLifecycleObserver {

    /**
     * The lazy lookup finds the no-argument method declared directly on the class. If that lookup
     * throws, the error escapes, the delegate stays uninitialised and the next access tries again.
     */
    private val resumeMethod: Method by lazy {
        runCatching {
            PrivateLifecycleObserverEmpc::class.java.getDeclaredMethod("handleLifecycleResume")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }
    private val pauseMethod: Method by lazy {
        runCatching {
            PrivateLifecycleObserverEmpc::class.java.getDeclaredMethod("handleLifecyclePause")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }
    private val destroyMethod: Method by lazy {
        runCatching {
            PrivateLifecycleObserverEmpc::class.java.getDeclaredMethod("handleLifecycleDestroy")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }

    override fun onResume(owner: LifecycleOwner) {
        runCatching {
            resumeMethod.invoke(observer)
        }.getOrThrow()
    }

    override fun onPause(owner: LifecycleOwner) {
        runCatching {
            pauseMethod.invoke(observer)
        }.getOrThrow()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        runCatching {
            // Unlike resume and pause, a failure here is kept in the Result and not rethrown, so a
            // failing destroy handler does not propagate to the lifecycle dispatcher.
            destroyMethod.invoke(observer)
        }.onFailure {
            LoggerFactory2.getLogger()
        }
    }
}
