/*
 * Holds a popup's id with nullable Int silence durations, session counts and caps, plus an
 * optional transition list of unknown element type that defaults to null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PopupSettings(
    val id: String,
    val firstStartSilenceDuration: Int?,
    val firstStartSilenceSessionCount: Int?,
    val prepareSessionSilenceDuration: Int?,
    val prepareLastShowSilenceDuration: Int?,
    val showSessionSilenceDuration: Int?,
    val showLastShowSilenceDuration: Int?,
    val dailyCap: Int?,
    val firstStartCap: Int?,
    val appUpdateCap: Int?,
    val lastShowSilenceSessionCount: Int?,
    val validTransitionList: List<*>? = null
)
