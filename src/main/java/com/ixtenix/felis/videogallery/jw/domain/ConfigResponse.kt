package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.Json

/**
 * The gallery's config: its home screen (show case: featured videos, [entries], and rows of
 * playlists, [media]), the playlist it opens on without one, whether its player starts by itself,
 * the text at the end of its lists and the placements of its ads (banner, MREC) and
 * interstitial moves.
 */
data class ConfigResponse(
    @Json(name = "entries")
    val entries: List<ShowCaseEntry>? = null,
    @Json(name = "media")
    val media: List<ShowCaseMedia>? = null,
    @Json(name = "playlistId")
    val playlistId: String? = null,
    @Json(name = "autoplay")
    val autoplay: Boolean? = null,
    @Json(name = "footerText")
    val footerText: String? = null,
    @Json(name = "ads")
    val ads: AdsConfig? = null,
)

/** A featured video of the show case. */
data class ShowCaseEntry(
    @Json(name = "mediaId")
    val mediaId: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "image")
    val image: String = "",
)

/** A row of the show case: a playlist ([mediaId] is its feed id) under its title. */
data class ShowCaseMedia(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "mediaId")
    val mediaId: String? = null,
)

data class AdsConfig(
    @Json(name = "banner")
    val banner: AdUnitConfig? = null,
    @Json(name = "mrec")
    val mrec: AdUnitConfig? = null,
    /** The moves between screens that show an interstitial. */
    @Json(name = "interstitial")
    val interstitial: InterstitialData? = null,
)

/** The screens (ads.AdPlacement names) where an ad unit shows. */
data class AdUnitConfig(
    @Json(name = "placements")
    val placements: List<String>? = null,
)
