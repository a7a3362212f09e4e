package com.ixtenix.felis.core.analytics.tracker.o7

import u.j0
import x.i0.a
import x.i0.m_2
import x.i0.r_2
import x.i0.s_2
import x.i0.v_2

internal interface O7AnalyticsApi {
    @m_2
    suspend fun postEvents(
        @v_2 url: String,
        @r_2("f") force: Boolean = false,
        @s_2 headers: Map<String, String>,
        @a events: List<O7AnalyticsEvent>
    ): j0
}
