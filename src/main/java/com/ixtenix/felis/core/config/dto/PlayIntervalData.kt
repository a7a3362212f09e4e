package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass as r_2

/**
 * Both hours are kept as strings. In JSON they are sH and eH.
 */
@r_2(generateAdapter = true)
data class PlayIntervalData(
    val startHour: String,
    val endHour: String
)
