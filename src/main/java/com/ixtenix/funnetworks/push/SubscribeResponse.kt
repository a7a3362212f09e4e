/*
 * Server reply to a subscribe call, with a response code and a timestamp that are both required.
 */
package com.ixtenix.funnetworks.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscribeResponse(
    @Json(name = "responseCode")
    val responseCode: Int,
    @Json(name = "lastResponseTs")
    val lastResponseTs: Long
)
