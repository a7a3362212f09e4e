package com.ixtenix.felis.core.util

import kotlin.reflect.KProperty

/** A lazy value that reset() drops, so the next read computes it again. */
class ResettableLazy<T>(private val initializer: () -> T) {
    @Volatile
    private var holder: Lazy<T> = lazy(initializer)

    fun get(): T = holder.value

    fun reset() {
        holder = lazy(initializer)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = get()
}
