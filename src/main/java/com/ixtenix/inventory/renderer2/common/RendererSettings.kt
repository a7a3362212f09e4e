/*
 * Carries the renderer's options: five fields map to short JSON names with Kotlin defaults, and
 * the rest are marked transient, so they hold runtime values kept out of the serialized form.
 */
package com.ixtenix.inventory.renderer2.common

import bq.Duration
import bq.DurationUnit
import bq.toDuration
import dm.RendererLayout
import eo.Json
import eo.JsonClass
import kotlin.jvm.Transient

/**
 * backPressEnabled is the only var, so it is the one setting that can change after the object is
 * built; every other field is fixed at construction.
 */
@JsonClass(generateAdapter = true)
data class RendererSettings(
    // Enable Click After
    @Json(name = "eCA") val enableClickAfter: Duration? = 2.toDuration(DurationUnit.SECONDS),
    // Show Close Button After
    @Json(name = "sCBA") val showCloseButtonAfter: Duration? = 5.toDuration(DurationUnit.SECONDS),
    // Use Internal Browser
    @Json(name = "iBR") val useInternalBrowser: Boolean = false,
    // Is Skip Dialog Enabled
    @Json(name = "sVDE") val isSkipDialogEnabled: Boolean = true,
    // Video Load Timeout
    @Json(name = "vLT") val videoLoadTimeout: Duration? = 5.toDuration(DurationUnit.SECONDS),

    // Some other non-serializable parameters
    @Transient
    val userAgent: String = "",
    @Transient
    val companionAdSize: Pair<Int, Int>? = null,
    @Transient
    val isFullscreen: Boolean? = false,
    @Transient
    val isLandscape: Boolean? = false,
    @Transient
    val isIgnoreSafeArea: Boolean? = false,
    @Transient
    val isRewarded: Boolean = false,
    @Transient
    val isMraid: Boolean = false,
    @Transient
    val omSettings: RendererLayout = RendererLayout(),
    @Transient
    var backPressEnabled: Boolean = true
)
