/*
 * Holds four integer safe-area edges, each bound to a JSON key of the same name.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SafeAreaMessage(
    @Json(name = "top")
    val top: Int,
    @Json(name = "bottom")
    val bottom: Int,
    @Json(name = "left")
    val left: Int,
    @Json(name = "right")
    val right: Int
)
