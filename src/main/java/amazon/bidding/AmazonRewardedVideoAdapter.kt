/*
 * Bids on Amazon rewarded video but never renders the ad itself. loadAdWithCallbacks initializes
 * the Amazon SDK with the parsed app key. requestBid then suspends while an APS rewarded-video
 * request loads, and AmazonRewardedVideoCallback reports the outcome and resumes the caller. show
 * relies on the callback stored by the latest requestBid, so it does nothing before a bid has been
 * requested.
 */
package amazon.bidding

import ads.adapter.AdLoaderStateChangeListener
import ads.adapter.DeferredAdObjectCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BidResult
import android.app.Activity
import androidx.fragment.app.f0_2
import app.amazon.AmazonAdapter
import com.amazon.aps.ads.ApsAdNetworkInfo
import com.amazon.aps.ads.ApsAdRequest
import com.amazon.aps.ads.model.ApsAdFormat
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AmazonRewardedVideoAdapter(
    placements: Map<String, String>,
    payload: Map<String, String>
) : AdLoader, AdShower, AdAdapter {

    /**
     * Placements are parsed once, on first use. loadAdWithCallbacks, requestBid and the callback's
     * LevelPlay branch all read this cached result.
     */
    internal val placementsLazy = lazy {
        placements.parsePlacementId()
    }

    /**
     * The payload is read lazily, and only the success callback reads it, to find the Amazon
     * bidder payload.
     */
    internal val payloadLazy = lazy {
        payload.readPayload()
    }

    override fun loadAdWithCallbacks(
        activity: Activity,
        data: LegislationData,
        deferredAdObjectCallback: DeferredAdObjectCallback,
        adLoaderStateChangeListener: AdLoaderStateChangeListener
    ) {
        AmazonAdapter.initialize(
            placementsLazy.value.appKey,
            activity,
            false,
            deferredAdObjectCallback,
            adLoaderStateChangeListener
        )
    }

    /**
     * Reports success with an empty list. The actual price arrives later through requestBid and
     * the callback.
     */
    override suspend fun getNetworkInfo(
        activity: Activity
    ): BidResult =
        BidResult.Success("Amazon", emptyList())

    private var callback: AdCallback? = null

    override suspend fun requestBid(
        context: Activity,
        callback: AdCallback,
        params: AdLoadParams
    ) =
        suspendCancellableCoroutine<Unit> { continuation ->
            this.callback = callback
            val placementId = placementsLazy.value.placementId
            // The request uses the rewarded-video format and is flagged as custom mediation.
            val dtbAdRequest: DTBAdRequest =
                ApsAdRequest(
                    placementId,
                    ApsAdFormat.REWARDED_VIDEO,
                    ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
                )
            // Uses a fixed 320x480 video size tied to the same placement id as the request.
            dtbAdRequest.setSizes(
                DTBAdSize.DTBVideo(
                    320,
                    480,
                    placementId
                )
            )
            // The coroutine stays suspended until the callback resumes it. No cancellation handler
            // is registered here, so cancelling the caller does not touch the request.
            dtbAdRequest.loadAd(
                AmazonRewardedVideoCallback(
                    callback,
                    continuation,
                    this
                )
            )
        }

    override fun getAdSize(): BannerType? =
        null

    override fun show(context: Activity) {
        // Hands a not-implemented message and the stored callback to f0_2.v. Rendering is left to
        // another SDK.
        callback?.let { f0_2.v(4, "No implementation. Should be rendered via other sdk.", it) }
    }

    override fun isPreloadSupported(): Boolean =
        false

    override fun release() {
        // No-op
    }
}
