/*
 * Starts loading an already-bid banner into the adapter's renderer and routes the load result back
 * to the banner callback through LoadResultListener.
 */
package app.ads.adapters

import android.app.Activity
import ads.adapter.BannerCallback
import app.listeners.LoadResultListener
import app.rtb.RtbContext

class BannerLoadCoroutine(
    val adapter: BannerAdapter,
    val rtbContext: RtbContext,
    val activity: Activity,
    val adapterCallback: BannerCallback
) {
    fun run() {
        adapter.adapter.load(rtbContext, activity, LoadResultListener(adapterCallback, 2))
    }
}
