/*
 * Moloco header-bidding interstitial: loadAd keeps the callback, rejects a missing creative with
 * NO_FILL and a blank ad unit id with SDK_INVALID_REQUEST, then runs InterstitialBidTask on the
 * main thread. show plays the ad only when interstitialAd is set and isLoaded, routing show events
 * to the same callback through ShowListenerAdapter; otherwise it passes the callback to f0_2.v.
 */
package app.ads.moloco

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.sdk.BidLoader
import ads.sdk.SdkInitializer
import android.app.Activity
import androidx.fragment.app.f0_2
import app.ads.moloco.config.MolocoPlacementData
import com.moloco.sdk.publisher.InterstitialAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InterstitialAdHandler(placements: Map<*, *>) : AdLoader, AdShower {

    internal var interstitialAd: InterstitialAd? = null
    private var callback: AdCallback? = null
    /**
     * Parsed lazily, so MolocoPlacementData.from runs on the first initialize, loadAd or adUnitId
     * read.
     */
    private val placements = lazy { MolocoPlacementData.from(placements) }
    internal val adUnitId get() = placements.value.adUnitId

    val usesBidding: Boolean
        get() = true

    override suspend fun prepare(activity: Activity): Any? =
        withContext(Dispatchers.Default, SdkInitializer(activity))

    override fun destroy() {
        interstitialAd?.destroy()
        interstitialAd = null
        callback = null
    }

    fun getBidResponse(): CreativeApi? = null

    override fun initialize(
        activity: Activity,
        legislationData: LegislationData,
        placementParams: (Any?) -> Any?,
        callback: (Any?) -> Any?
    ) {
        BidLoader.initialize(activity, placements.value, placementParams, callback)
    }

    override suspend fun loadAd(
        activity: Activity,
        adCallback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // Stored before validation, so even a failed load leaves this callback as the target of
        // later show calls.
        callback = adCallback
        val precached = (adLoadParams as? RenderedAd)?.creative
        // A non-RenderedAd params object yields null here, so it fails with NO_FILL just like an
        // empty creative.
        if (precached.isNullOrBlank()) {
            adCallback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "Moloco hb interstitial returned no fill"))
            return
        }

        if (placements.value.adUnitId.isBlank()) {
            adCallback.onLoadFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Moloco hb interstitial adUnitId is empty"))
            return
        }

        withContext(Dispatchers.Main, InterstitialBidTask(this, adCallback, precached))
    }

    override fun show(activity: Activity) {
        val readyAd = interstitialAd?.takeIf { it.isLoaded }
        if (readyAd != null) {
            // onShowStarted fires before the SDK show call, so it is reported even if the SDK then
            // calls onAdShowFailed.
            callback?.onShowStarted()
            readyAd.show(ShowListenerAdapter(callback))
            return
        }
        callback?.let { f0_2.v(1, "Moloco hb interstitial ad is not ready", it) }
    }


}
