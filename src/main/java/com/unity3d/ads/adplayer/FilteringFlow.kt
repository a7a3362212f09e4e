/*
 * Collects upstream through a FilteringCollector wrapped around each caller's collector, so
 * collectors receive only true values.
 */
package com.unity3d.ads.adplayer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteringFlow<T>(private val upstream: Flow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(
            FilteringCollector(collector)
        )
    }
}
