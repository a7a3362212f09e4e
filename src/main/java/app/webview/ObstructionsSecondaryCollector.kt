/*
 * Suspends while applying each insets emission to the content view's padding through a mode 1
 * PaddingCollector.
 */
package app.webview

import com.ixtenix.felis.ui.webview.WebViewFragment

class ObstructionsSecondaryCollector(val fragment: WebViewFragment) {
    suspend fun collectObstructions() {
        fragment.displayObstructions.insets.collect(PaddingCollector(fragment, 1))
    }
}
