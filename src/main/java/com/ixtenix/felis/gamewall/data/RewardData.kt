/*
 * Holds reward settings for a mini game; every field is nullable and defaulted, so an empty JSON
 * object still yields the default values.
 */
package com.ixtenix.felis.gamewall.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RewardData(
    @Json(name = "sN")
    val notification : Boolean? = false,

    @Json(name = "uL")
    val unlockLevel : Int? = 0,

    @Json(name = "pTU")
    val pointsToUnlock : Int? = 0,

    @Json(name = "vS")
    val videoState : String? = "UNAVAILABLE"
)
