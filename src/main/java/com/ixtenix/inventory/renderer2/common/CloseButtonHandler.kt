package com.ixtenix.inventory.renderer2.common

import bq.Duration

internal class CloseButtonHandler(
    private val delay: Duration?,
    private val activity: FullscreenRendererActivity,
) : (() -> Unit) -> Unit {
    override fun invoke(closeButtonAction: () -> Unit) {
        // With a null delay the action runs at once; otherwise the skip dialog is shown.
        if (delay == null) {
            closeButtonAction()
        } else {
            activity.showSkipDialog(delay, closeButtonAction)
        }
    }
}
