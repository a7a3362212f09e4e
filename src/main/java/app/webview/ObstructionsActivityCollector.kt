/*
 * Suspends while every obstruction emitted by the fragment's display obstructions flow is passed
 * to an IndexedFlowCollector built from the value 9, the fragment and the activity. It returns
 * only when the flow ends or the coroutine is cancelled.
 */
package app.webview

import android.app.Activity
import app.flow.IndexedFlowCollector
import com.ixtenix.felis.ui.webview.WebViewFragment

class ObstructionsActivityCollector(val fragment: WebViewFragment, val activity: Activity) {
    suspend fun collectObstructions() {
        val displayObstructions = fragment.displayObstructions
        val collector = IndexedFlowCollector(9, fragment, activity)
        displayObstructions.obstructions.collect(collector)
    }
}
