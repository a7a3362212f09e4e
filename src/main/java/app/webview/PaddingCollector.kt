/*
 * Turns display obstruction or insets values from a flow into view padding on a WebViewFragment.
 * The mode sets both the value type that is expected and the view that is padded.
 */
package app.webview

import app.display.Obstructions
import app.display.ViewInsets
import com.ixtenix.felis.ui.webview.WebViewFragment
import kotlinx.coroutines.flow.FlowCollector

class PaddingCollector(
    val fragment: WebViewFragment,
    val mode: Int // 0 pads the close button from obstructions, 1 pads the binding's content view from insets
) : FlowCollector<Any?> {
    /**
     * Any mode other than 0 takes the insets branch.
     */
    override suspend fun emit(value: Any?): Unit = when (mode) {
        0 -> {
            // The cast throws if a mode 0 collector receives anything other than Obstructions.
            val obstructions = value as Obstructions
            // Top and right use the larger of the plain inset and half the corner inset, so top
            // inset 24 with corner top 60 gives max(24, 30) = 30. Left and bottom keep the item's
            // own padding.
            fragment.closeButton.setPadding(
                fragment.webViewFragmentItem.paddingLeft,
                maxOf(obstructions.insets.top, obstructions.cornerInsets.top / 2),
                maxOf(obstructions.insets.right, obstructions.cornerInsets.right / 2),
                fragment.webViewFragmentItem.paddingBottom
            )
        }
        else -> {
            val insets = value as ViewInsets
            fragment.fragmentBinding.contentView.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        }
    }
}
