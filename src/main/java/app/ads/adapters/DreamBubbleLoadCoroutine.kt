/*
 * Loads the bid held on the DreamBubbleAdapter into its renderer and sends results to the banner
 * callback through EbmlElementHandler.
 */
package app.ads.adapters

import android.app.Activity
import ads.adapter.BannerCallback
import app.insets.EbmlElementHandler

class DreamBubbleLoadCoroutine(
    val adapterCallback: BannerCallback,
    val state: DreamBubbleAdapter,
    val activity: Activity
) {

    fun run() {
        state.adapter.load(state.rtbContext, activity, EbmlElementHandler(adapterCallback, 7))
    }

}
