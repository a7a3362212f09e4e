package network.pangle.bidding

import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingTokenCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes the adapter's token request with the SDK's bidding token. */
internal class PangleBiddingTokenCallback(
    private val continuation: CancellableContinuation<String?>,
) : PAGBiddingTokenCallback {
    override fun onBiddingTokenCollected(token: String?) {
        continuation.resume(token)
    }
}
