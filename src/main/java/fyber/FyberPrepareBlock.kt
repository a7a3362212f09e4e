package fyber

import ads.bidding.BidResult
import com.fyber.inneractive.sdk.external.BidTokenProvider
import kotlinx.coroutines.CoroutineScope

/**
 * What a Fyber header-bidding renderer hands the auction before it bids: Fyber's bidder token, or
 * an error when the SDK gives none.
 */
class FyberPrepareBlock : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        BidTokenProvider.getBidderToken()?.let { BidResult.Success("Fyber", it) }
            ?: BidResult.Error("Fyber", "No Fyber bidder token")
}
