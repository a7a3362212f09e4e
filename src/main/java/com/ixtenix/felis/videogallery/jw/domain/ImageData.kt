package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One image of a playlist item, at one width. */
@JsonClass(generateAdapter = true)
data class ImageData(
    @Json(name = "src")
    val src: String? = null,
    @Json(name = "width")
    val width: Int? = null,
    @Json(name = "type")
    val type: String? = null,
)
