package pangle.sdk

import ads.bidding.LoadState
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

/** Hands the SDK's start result to the adapter's result callback. */
class PangleInitCallback(private val callback: (Any?) -> Any?) : PAGSdk.PAGInitCallback {
    override fun success() {
        callback(LoadState.Loaded())
    }

    override fun fail(code: Int, message: String) {
        callback(LoadState.Ready(message, "Pangle sdk init failed."))
    }
}
