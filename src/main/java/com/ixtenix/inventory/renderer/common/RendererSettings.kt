package com.ixtenix.inventory.renderer.common

import ads.config.LoaderConfig
import ui.fullscreen.EventSender
import ui.fullscreen.ScreenInsets
import kotlin.time.Duration

/**
 * How an in-house creative is rendered: full screen or inline, rewarded, the close timeout, the
 * end card, and the full-screen host's window options.
 */
data class RendererSettings(
    val fullscreen: Boolean? = null,
    val rewardable: Boolean = false,
    val timeoutMillis: Duration? = null,
    val htmlTemplate: String? = null,
    val endCardUrl: String? = null,
    val margins: ScreenInsets? = null,
    val loaderConfig: LoaderConfig = LoaderConfig(),
    val closeRequested: Boolean = false,
    val skipVisible: Boolean = false,
    val drawBehindCutout: Boolean? = null,
    val insets: ScreenInsets? = null,
    val orientation: Int? = null,
) {
    /** Where the full-screen host sends its results; set when it is started. */
    var receiver: EventSender? = null
}
