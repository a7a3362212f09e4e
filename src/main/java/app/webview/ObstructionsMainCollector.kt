/*
 * Suspends while applying each obstruction emission to the close button's padding through a mode 0
 * PaddingCollector.
 */
package app.webview

import com.ixtenix.felis.ui.webview.WebViewFragment

class ObstructionsMainCollector(val fragment: WebViewFragment) {
    suspend fun collectObstructions() {
        fragment.displayObstructions.obstructions.collect(PaddingCollector(fragment, 0))
    }
}
