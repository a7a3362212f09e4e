package com.ixtenix.inventory.renderer2.common

import bq.Duration

internal suspend fun FullscreenRendererActivity.delayThenShowCloseButton(
    delay: Duration?,
    closeButtonAction: () -> Unit,
) {
    // A null delay shows the close button at once, without waiting.
    delay?.let { d ->
        lifecycleAwareDelay(d)
    }
    // The skip action is only passed on while no skip dialog is currently showing
    val action = if (isSkipDialogVisible && skipDialog?.isShowing != true) closeButtonAction else null
    showCloseButtonWithSkipAction(action)
}
