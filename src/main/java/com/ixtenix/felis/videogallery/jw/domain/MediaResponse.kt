/*
 * Models a media feed response with seven properties, all nullable and defaulting to null when
 * absent from the JSON, including nested links and a list of PlaylistData entries.
 */
package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaResponse(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "kind")
    val kind: String? = null,
    @Json(name = "feedid")
    val feedId: String? = null,
    @Json(name = "links")
    val links: LinksData? = null,
    @Json(name = "playlist")
    val playlist: List<PlaylistData>? = null,
    @Json(name = "feed_instance_id")
    val feedInstanceId: String? = null
)
