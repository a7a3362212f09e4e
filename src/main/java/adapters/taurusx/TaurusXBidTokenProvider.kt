/*
 * Gets a TaurusX bid token for a placement and returns it as a successful bid result under the key
 * bid_token.
 */
package adapters.taurusx

import ads.bidding.BidResult
import com.taurusx.tax.api.BidManager
import tokens.BidTokenCallback
import kotlinx.coroutines.suspendCancellableCoroutine

object TaurusXBidTokenProvider {

    suspend fun getBidToken(placementId: String): Any? {
        // The coroutine stays suspended until the continuation handed to BidTokenCallback is
        // resumed, or until the caller is cancelled.
        return BidResult.Success(
            "TaurusX",
            mapOf("bid_token" to suspendCancellableCoroutine<String> { continuation ->
                BidManager.getInstance().getToken(placementId, BidTokenCallback(continuation))
            })
        )
    }
}
