/*
 * Models a creative read through Moshi: an optional grid button image URL and optional MRAID or
 * VAST markup, each nested under its own JSON key.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ManualNewsAdCreative(
    @Json(name = "gridButton") val imageButton: GridButton?,
    @Json(name = "mraid") val mraid: Mraid? = null,
    @Json(name = "video") val vast: Vast? = null,
) {
    /**
     * MRAID markup wins over VAST; with neither present the result is an empty string, never null.
     */
    fun getAd(): String {
        return mraid?.ad ?: vast?.ad ?: ""
    }
    @JsonClass(generateAdapter = true)
    @Keep
    data class GridButton(
        @Json(name = "url") val imageUrl: String
    )

    @JsonClass(generateAdapter = true)
    @Keep
    data class Mraid(
        @Json(name = "html") val ad: String,
    )

    @JsonClass(generateAdapter = true)
    @Keep
    data class Vast(
        @Json(name = "vast") val ad: String,
    )

}
