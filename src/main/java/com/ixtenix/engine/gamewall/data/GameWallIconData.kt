package com.ixtenix.engine.gamewall.data

import androidx.annotation.Keep
import ml.n_2
import ml.r_2

/**
 * Stored under the keys aId, icU and n, and all three are required when reading.
 */
@r_2(generateAdapter = true)
@Keep
data class GameWallIconData(
    @n_2(name = "aId")
    var adId: String,
    @n_2(name = "icU")
    val iconUrl: String,
    @n_2(name = "n")
    val name: String
)
