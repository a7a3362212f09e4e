/*
 * Fetches an InMobi bid token synchronously inside a cancellable suspension and wraps it as a
 * BidResult for the InMobi bidder, with CR and LF stripped.
 */
package adapters.inmobi

import ads.bidding.BidResult
import com.inmobi.sdk.InMobiSdk
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Fetches an InMobi bid token with line breaks removed.
 */
internal suspend fun fetchToken(): BidResult = coroutineScope {
	suspendCancellableCoroutine<BidResult> { cont ->
		val additionalParams = mapOf(
			"tp" to "c_example",
			"tp-ver" to "9.0.1"
		)

		// A thrown exception becomes BidResult.Error; a null token passes through as a null
		// bid_token.
		runCatching {
			InMobiSdk.getToken(additionalParams, null)?.run {
				replace("\n", "").replace("\r", "")
			}
		}.onSuccess { bidMachineToken ->
			if (cont.isActive) cont.resume(
				BidResult.Success(
					"InMobi",
					mapOf("bid_token" to bidMachineToken)
				)
			)
		}.onFailure { throwable ->
			if (cont.isActive) cont.resume(
				BidResult.Error(
					"InMobi",
					throwable.message ?: "No message specified"
				)
			)
		}
	}
}
