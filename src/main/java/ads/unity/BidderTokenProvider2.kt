package ads.unity

import ads.bidding.BidResult
import com.unity3d.ads.AdFormat
import com.unity3d.ads.TokenConfiguration
import com.unity3d.ads.UnityAds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import token.TokenCallback
import kotlin.time.Duration.Companion.seconds

object BidderTokenProvider2 {
    private const val NETWORK_NAME = "Applifier"

    /**
     * Generates a single bid token
     */
    private suspend fun fetchBidderToken(format: AdFormat): String? {
        // Maximum time to allow for token generation to complete (5 seconds)
        val timeoutLimit = 5.seconds

        // If the 5 seconds run out, null is returned from this call.
        return withTimeoutOrNull(timeoutLimit) {
            suspendCancellableCoroutine { continuation ->
                val config = TokenConfiguration(format)
                // The coroutine stays suspended until TokenCallback resumes the continuation.
                UnityAds.getToken(config, TokenCallback(continuation))
            }
        }
    }

    /**
     * Builds a BidResult holding the bid token.
     */
    suspend fun buildBidToken(format: AdFormat): BidResult {
        val token = fetchBidderToken(format)

        // A timeout also yields a null token here.
        if (token == null) {
            return BidResult.Error(
                networkId = NETWORK_NAME,
                error = "Token generation returned null in allocated time"
            )
        } else {
            val token = fetchBidderToken(format)

            // The token travels under the key "bid_token" in the bid data.
            val bidData = mapOf("bid_token" to token)

            return BidResult.Success(
                networkId = NETWORK_NAME,
                data = bidData
            )
        }
    }
}
