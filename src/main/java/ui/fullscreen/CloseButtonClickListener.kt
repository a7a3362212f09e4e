/*
 * Handles a tap on the fullscreen close button. It offers an exit dialog for a rewarded ad when a
 * skip action exists, finishes a completed ad, and otherwise closes it.
 */
package ui.fullscreen

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity

internal class CloseButtonClickListener(
    private val skipAction: (() -> Unit)?,
    private val activity: FullscreenRendererActivity,
    private val closeButton: AppCompatImageView
) : View.OnClickListener {
    override fun onClick(view: View) {
        when {
            // Checked first, so a rewarded ad with a skip action always shows the dialog even when
            // it has completed.
            skipAction != null && activity.state.ad.isRewarded() -> activity.showExitDialog(
                closeButton.rootView.context,
                skipAction
            )

            activity.state.ad.isCompleted() -> activity.state.ad.finish()
            else -> activity.state.ad.close()
        }

    }
}
