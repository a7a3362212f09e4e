package biddingtoken

import brarero.Failure
import brarero.Outcome
import brarero.Success
import com.vungle.ads.BidTokenCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes a Vungle bid-token request with the SDK's answer: its token, or why there is none. */
class BiddingTokenCallback(private val continuation: CancellableContinuation<Outcome>) : BidTokenCallback {
    override fun onBidTokenCollected(token: String) {
        continuation.resume(Success(token))
    }

    override fun onBidTokenError(message: String) {
        continuation.resume(Failure(message))
    }
}
