/*
 * Resumes a waiting coroutine when the SDK collects a bid token, with a BidResult.Success tagged
 * "BidMachine" whose map holds the token under "bid_token".
 */
package app.bidmachine

import ads.bidding.BidResult
import io.bidmachine.BidTokenCallback
import kotlinx.coroutines.CancellableContinuation
import maps.MapHelpers
import kotlin.coroutines.resume

class BidTokenResumeCallback(
    private val continuation: CancellableContinuation<BidResult>,
) : BidTokenCallback {
    override fun onCollected(token: String?) {
        continuation.resume(
            BidResult.Success("BidMachine", MapHelpers.mapOfPair("bid_token", token!!))
        )
    }
}
