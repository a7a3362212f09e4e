package com.ixtenix.felis.core.analytics.tracker.o7

import okhttp3.ResponseBody as j0
import retrofit2.http.Body as a
import retrofit2.http.POST as m_2
import retrofit2.http.Query as r_2
import retrofit2.http.HeaderMap as s_2
import retrofit2.http.Url as v_2

internal interface O7AnalyticsApi {
    @m_2
    suspend fun postEvents(
        @v_2 url: String,
        @r_2("f") force: Boolean = false,
        @s_2 headers: Map<String, String>,
        @a events: List<O7AnalyticsEvent>
    ): j0
}
