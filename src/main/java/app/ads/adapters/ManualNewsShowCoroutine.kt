package app.ads.adapters

import ads.bidding.AdCallback
import android.app.Activity
import app.rtb.RtbContext

// Loads the bid of the manual news adapter into its renderer.
internal suspend fun ManualNewsAdapter.loadWithRenderer(
    rtbContext: RtbContext,
    activity: Activity,
    adapterCallback: AdCallback
) {
    // onAdLoaded is reported from the renderer's completion callback, not when this returns.
    adapter.load(rtbContext, activity) { adapterCallback.onAdLoaded() }
}
