/*
 * Caches one value per LifecycleOwner, built by the caller's factory on first request and removed
 * when that owner's lifecycle reaches onDestroy; lookups and stores go through a concurrent map.
 */
package com.ixtenix.felis.core.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap

public class LifecycleOwnerCache<T : Any> {

    private class ValueHolder<T>(val value: T)

    private val cache = ConcurrentHashMap<LifecycleOwner, ValueHolder<T>>()

    public fun getOrCreate(activity: LifecycleOwner, factory: () -> T): T {
        /**
         * On a miss, callers racing for the same owner may each run the factory and add an
         * observer, but only the first holder stored is returned.
         */
        val result = cache[activity] ?: ValueHolder(factory()).let { holder ->
            activity.lifecycle.addObserver(
                object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        cache.remove(activity)
                    }
                },
            )
            // Another thread may have stored a value first; that one wins.
            cache.putIfAbsent(activity, holder) ?: holder
        }

        return result.value
    }
}
