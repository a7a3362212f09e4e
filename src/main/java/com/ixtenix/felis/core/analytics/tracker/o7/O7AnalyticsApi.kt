/*
 * Retrofit endpoint that posts a batch of analytics events as the JSON body to a caller-supplied
 * URL with caller-supplied headers.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.HeaderMap
import retrofit2.http.Url

internal interface O7AnalyticsApi {
    /**
     * Retrofit always sends force as the f query parameter; it is false unless the caller sets it.
     */
    @POST
    suspend fun postEvents(
        @Url url: String,
        @Query("f") force: Boolean = false,
        @HeaderMap headers: Map<String, String>,
        @Body events: List<O7AnalyticsEvent>
    ): ResponseBody
}
