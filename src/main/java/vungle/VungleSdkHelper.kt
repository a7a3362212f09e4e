/*
 * Holds the Vungle state shared by every adapter: one start-up flag, one CreativeApi value, and
 * the calls for SDK start-up and bid tokens. initialize skips VungleAds.init once
 * VungleInitListener has set the flag. fetchBidToken turns the SDK's callback-based token request
 * into a suspend call and wraps the result in a BidResult.
 */
package vungle

import ads.banner.CreativeApi
import android.app.Activity
import android.content.Context
import ads.bidding.BidResult
import biddingtoken.BiddingTokenCallback
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.VungleAds
import app.callbacks2.CommonUtils
import brarero.Failure
import brarero.Outcome
import brarero.Success
import maps.MapHelpers
import kotlinx.coroutines.suspendCancellableCoroutine

object VungleSdkHelper {
    /**
     * Only VungleInitListener writes this flag, and only when start-up finishes. Calls made before
     * then each reach VungleAds.init.
     */
    @JvmField
    var initialized = false

    @JvmField
    val adapterInfo = CreativeApi(
        "Vungle",
        setOf(5),
        setOf(2, 5, 3, 6, 7, 8, 11, 12)
    )

    @JvmStatic
    fun initialize(
        activity: Activity,
        placements: VunglePlacementData,
        callback: (Any?) -> Any?,
        extra: (Any?) -> Any?
    ) {
        // The privacy updater is passed to extra on every call, even when the SDK is already
        // running.
        extra(VunglePrivacyUpdater)

        // When the SDK is already running, the callback is notified through CommonUtils instead of
        // starting the SDK again.
        if (initialized) {
            CommonUtils.invokeWithMarker(null, 1, null, callback)
            return
        }

        VungleAds.init(
            activity.applicationContext,
            placements.appId,
            VungleInitListener(callback)
        )
    }

    /**
     * BiddingTokenCallback holds the continuation, so the coroutine stays suspended until the SDK
     * delivers an Outcome.
     */
    private suspend fun getBidderToken(context: Context): Outcome =
        suspendCancellableCoroutine { cont ->
            VungleAds.getBiddingToken(context, BiddingTokenCallback(continuation = cont))
        }

    /**
     * On success, the token goes into a one-entry map under "bid_token". On failure, the error is
     * passed on, and both results are tagged "Vungle".
     */
    suspend fun fetchBidToken(activity: Activity): BidResult =
        when (val outcome = getBidderToken(activity)) {
            is Success -> BidResult.Success(
                "Vungle",
                MapHelpers.mapOfPair("bid_token", outcome.bidToken)
            )

            is Failure -> BidResult.Error(
                "Vungle",
                outcome.error
            )
        }
}
