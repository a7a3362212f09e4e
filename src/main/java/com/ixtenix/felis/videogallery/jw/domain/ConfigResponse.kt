package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.Json

/**
 * The gallery's config: the playlist it opens on, whether its player starts by itself, the text
 * at the end of its lists and the placements of its ads.
 */
data class ConfigResponse(
    @Json(name = "playlistId")
    val playlistId: String? = null,
    @Json(name = "autoplay")
    val autoplay: Boolean? = null,
    @Json(name = "footerText")
    val footerText: String? = null,
    @Json(name = "ads")
    val ads: AdsConfig? = null,
)

data class AdsConfig(
    @Json(name = "banner")
    val banner: AdUnitConfig? = null,
    @Json(name = "mrec")
    val mrec: AdUnitConfig? = null,
)

/** The screens (ads.AdPlacement names) where an ad unit shows. */
data class AdUnitConfig(
    @Json(name = "placements")
    val placements: List<String>? = null,
)
