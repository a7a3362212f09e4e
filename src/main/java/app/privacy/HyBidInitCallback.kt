package app.privacy

import ads.bidding.LoadState
import net.pubnative.lite.sdk.HyBid

/** Hands the HyBid (Verve) SDK's start result to the adapter's init callback. */
class HyBidInitCallback(private val callback: (Any?) -> Any?) : HyBid.InitialisationListener {
    override fun onInitialisationFinished(success: Boolean) {
        callback(if (success) LoadState.Loaded() else LoadState.Ready(null, "Verve sdk init failed."))
    }
}
