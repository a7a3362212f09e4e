package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.Json

/** One item of a JW playlist: a video (or an ad slot, type "ads.mrec"). */
data class PlaylistData(
    @Json(name = "mediaid")
    val id: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "image")
    val thumbnail: String = "",
    @Json(name = "images")
    val images: List<ImageData>? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "episodeNumber")
    val episodeInfo: String = "",
    @Json(name = "duration")
    val duration: Double? = null,
    @Json(name = "sources")
    val sources: List<SourceData>? = null,
)

/** A file of a video, in one format. */
data class SourceData(
    @Json(name = "file")
    val file: String? = null,
    @Json(name = "type")
    val type: String? = null,
)
