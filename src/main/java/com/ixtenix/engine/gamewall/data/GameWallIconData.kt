/*
 * Holds one game-wall icon ad, which Moshi's generated adapter maps from the short JSON keys aId,
 * icU and n.
 */
package com.ixtenix.engine.gamewall.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GameWallIconData(
    @Json(name = "aId")
    var adId: String,
    @Json(name = "icU")
    val iconUrl: String,
    @Json(name = "n")
    val name: String
)
