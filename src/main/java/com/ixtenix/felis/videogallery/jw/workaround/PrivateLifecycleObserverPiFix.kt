/*
 * Calls the wrapped player observer's private resume, pause and destroy handlers by reflection as
 * the AndroidX lifecycle reaches each of those states. Methods are found on first use through lazy
 * delegates and cached for later events. Resume and pause failures are rethrown to the caller,
 * while destroy failures are held back.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.jwplayer.api.PrivateLifecycleObserverPi

import java.lang.reflect.Method

import sa.LoggerFactory2

/**
 * Forwards lifecycle events to the player's private lifecycle handlers through reflection.
 */
class PrivateLifecycleObserverPiFix(
    private val observer: PrivateLifecycleObserverPi
) : DefaultLifecycleObserver {

    private val resumeMethod: Method by lazy {
        runCatching {
            // getDeclaredMethod sees only methods declared on this exact class, so a handler
            // inherited from a superclass would not be found.
            PrivateLifecycleObserverPi::class.java.getDeclaredMethod("handleLifecycleResume")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }
    private val pauseMethod: Method by lazy {
        runCatching {
            PrivateLifecycleObserverPi::class.java.getDeclaredMethod("handleLifecyclePause")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }
    private val destroyMethod: Method by lazy {
        runCatching {
            PrivateLifecycleObserverPi::class.java.getDeclaredMethod("handleLifecycleDestroy")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }

    override fun onResume(owner: LifecycleOwner) {
        runCatching {
            // invoke passes no arguments, matching the parameterless lookup above.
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
            destroyMethod.invoke(observer)
        }.onFailure {
            LoggerFactory2.getLogger()
        }
    }
}
