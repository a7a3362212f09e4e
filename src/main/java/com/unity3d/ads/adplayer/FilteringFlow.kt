package com.unity3d.ads.adplayer

import kotlinx.coroutines.flow.Flow as m_2
import kotlinx.coroutines.flow.FlowCollector as n_2

class FilteringFlow<T>(private val upstream: m_2<T>) : m_2<T> {
    override suspend fun collect(collector: n_2<T>) {
        // Each collect wraps the given collector anew, so every collection filters independently.
        upstream.collect(
            FilteringCollector(collector)
        )
    }
}
