/*
 * Defines an analytics event that carries connectivity test results as a string and is marked to
 * send immediately, plus a JSON record of url, response and response time.
 */
package com.ixtenix.felis.core.config.testing

import analytics.AnalyticsEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

internal class ConnectivityTestAnalyticsEvent(results: String) : AnalyticsEvent("connectivity", "connectivity", data = results, sendImmediately = true) {
    /**
     * Moshi maps these fields to the short keys u, r and rT.
     */
    @JsonClass(generateAdapter = true)
    internal class Data(@Json(name = "u") val url: String, @Json(name = "r") val response: String, @Json(name = "rT") val responseTime: Long)

}
