/*
 * Request body holding a required push token and an optional notification state, serialised by
 * Moshi.
 */
package com.ixtenix.funnetworks.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscribeBody(
    @Json(name = "pushToken")
    val pushToken: String,
    @Json(name = "pushNotificationState")
    val pushNotificationState: Int?
)
