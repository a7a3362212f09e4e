/*
 * Wraps a downstream collector, casting each emitted value to Boolean and dropping those that are
 * false.
 */
package com.unity3d.ads.adplayer

import kotlinx.coroutines.flow.FlowCollector

// Forwards only values that are true
class FilteringCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value as Boolean) {
            downstream.emit(value)
        }
    }
}
