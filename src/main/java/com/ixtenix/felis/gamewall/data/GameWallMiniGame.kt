/*
 * Holds one mini game entry parsed from JSON: id and name are required, rewardData may be null,
 * and both flags default to false.
 */
package com.ixtenix.felis.gamewall.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GameWallMiniGame(
    @Json(name = "id")
    val id: String,

    @Json(name = "name")
    val name  : String,

    @Json(name = "bRD")
    val rewardData : RewardData?,

    val reward: Boolean = false,

    val videoGallery: Boolean = false,
)
