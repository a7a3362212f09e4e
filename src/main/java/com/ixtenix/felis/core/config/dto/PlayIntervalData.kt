/*
 * Holds two required strings, startHour and endHour, with no check on their format.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayIntervalData(
    val startHour: String,
    val endHour: String
)
