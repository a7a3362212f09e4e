package com.ixtenix.felis.gamewall.data

import moshi.Json
import moshi.JsonClass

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
