/*
 * Bridges a provider's private pause and destroy handlers to an AndroidX lifecycle by invoking
 * them reflectively on the wrapped observer. Only these two events are forwarded, while resume and
 * every other event use the interface's empty defaults. Each Method is resolved lazily on its
 * first event and reused afterwards.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.longtailvideo.jwplayer.core.providers.PrivateLifecycleObserverEpp

import java.lang.reflect.Method

import sa.LoggerFactory2

/**
 * Forwards lifecycle events to the provider's private lifecycle handlers through reflection.
 */
class PrivateLifecycleObserverEppFix(
    private val observer: PrivateLifecycleObserverEpp
) : DefaultLifecycleObserver {

    private val pauseMethod: Method by lazy {
        runCatching {
            PrivateLifecycleObserverEpp::class.java.getDeclaredMethod("handleLifecyclePause")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }
    private val destroyMethod: Method by lazy {
        runCatching {
            PrivateLifecycleObserverEpp::class.java.getDeclaredMethod("handleLifecycleDestroy")
                .apply {
                    isAccessible = true
                }
        }.getOrThrow()
    }


    override fun onPause(owner: LifecycleOwner) {
        runCatching {
            pauseMethod.invoke(observer)
        }.getOrThrow()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        runCatching {
            // A failure from the lookup or the handler is captured rather than rethrown, so the
            // destroy callback returns normally even when the handler fails.
            destroyMethod.invoke(observer)
        }.onFailure {
            LoggerFactory2.getLogger()
        }
    }
}
