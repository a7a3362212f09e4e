/*
 * Shows the close button for the fullscreen activity, first passing an optional delay action and
 * timeout to x0_2.o.
 */
package ui.fullscreen

import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import io.bidmachine.x0_2
import kotlin.time.Duration

internal suspend fun FullscreenRendererActivity.showCloseButton(
    delayTimeout: Duration?,
    skipAction: (() -> Unit)?,
) {
    if (delayTimeout != null) {
        x0_2.o(CloseButtonDelayAction(this, 6), delayTimeout)
    }
    showCloseButtonWithSkipAction(
        if (state.isFinishing && state.ad.isCompleted().not()) skipAction else null
    )
}
