package com.ixtenix.inventory.renderer2.common

import bq.Duration

internal class CloseButtonHandler(
    private val delay: Duration?,
    private val activity: FullscreenRendererActivity,
) : (() -> Unit) -> Unit {
    override fun invoke(closeButtonAction: () -> Unit) {
        // With a null delay nothing happens; otherwise the skip dialog is shown.
        delay?.let {
            activity.showSkipDialog(it, null)
        }
    }
}
