package ads.sdk

import ads.bidding.Initialized
import ads.bidding.LoadState
import android.content.Context
import app.ads.moloco.config.MolocoPlacementData
import com.moloco.sdk.publisher.Moloco
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Starts the Moloco SDK for the adapters and fetches the bidder token that goes into an auction. */
object BidLoader {
    /** Reports Initialized when the SDK runs already, else the start's result once it ends. */
    fun initialize(
        context: Context,
        placements: MolocoPlacementData,
        resultCallback: ((Any?) -> Any?)?,
        deferredCallback: ((Any?) -> Any?)?,
    ) {
        if (Moloco.isInitialized) {
            resultCallback?.invoke(Initialized)
            return
        }
        Moloco.initialize(context, placements.appKey) { success, message ->
            resultCallback?.invoke(if (success) LoadState.Loaded() else LoadState.Ready(message, "Moloco sdk init failed."))
        }
    }

    /** The bidder token, or null when the SDK gives none. */
    suspend fun getBidToken(context: Context?): String? {
        context ?: return null
        return suspendCancellableCoroutine { continuation ->
            Moloco.getBidToken(context) { token, error -> continuation.resume(if (error == null) token else null) }
        }
    }
}
