/*
 * Interstitial counterpart of ApsBannerAdapter: it asks the APS SDK for an interstitial bid and
 * reports the outcome through an ApsInterstitialCallback. load initializes AmazonAdapter with the
 * placement's amazonSlot and must come before loadInterstitial. loadInterstitial suspends until
 * the callback resumes it. The placement and payload maps are parsed lazily once, and the callback
 * reads them through its owner reference. Showing is not done here.
 */
package amazon.bidding

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.adapter2.AdAdapter
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import ads.bidding.BidResult
import ads.bidding.AdLoader
import ads.request.AdRequestContext
import android.app.Activity
import androidx.fragment.app.f0_2
import app.amazon.AmazonAdapter
import app.payload.BidPayload
import app.placement.PlacementConfig
import com.amazon.aps.ads.ApsAdNetworkInfo
import com.amazon.aps.ads.ApsAdRequest
import com.amazon.aps.ads.model.ApsAdFormat
import com.amazon.aps.ads.model.ApsAdNetwork
import com.amazon.device.ads.DTBAdSize
import kotlinx.coroutines.suspendCancellableCoroutine

class ApsInterstitialAdapter(
    placementsData: Map<String, Any>,
    payloadData: Map<String, Any>
) : AdLoader, AdShower, AdAdapter {
    internal val placementsLazy = lazy {
        PlacementConfig.fromJsonObject(placementsData)
    }
    internal val payloadLazy = lazy {
        BidPayload.fromJsonObject(payloadData)
    }
    /**
     * Stored by loadInterstitial for show; it stays null until a load has started.
     */
    private var callback: AdCallback? = null
    override fun load(
        context: Activity,
        legislationData: LegislationData,
        resultCallback: AdResultCallback,
        deferredCallback: DeferredCallback
    ) {
        with(placementsLazy.value) {
            AmazonAdapter.initialize(
                amazonSlot,
                context,
                false,
                resultCallback,
                deferredCallback
            )
        }
    }

    override suspend fun loadInterstitial(
        activity: Activity,
        callback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // Stays suspended until ApsInterstitialCallback resumes it on success, on failure or after
        // a JSON error; otherwise only cancelling the caller ends the wait.
        suspendCancellableCoroutine<Unit> { continuation ->
            this.callback = callback
            val slotUUID = placementsLazy.value.placementId
            val interstitialCallback = ApsInterstitialCallback(callback, continuation, this)
            ApsAdRequest(
                slotUUID,
                ApsAdFormat.INTERSTITIAL,
                ApsAdNetworkInfo(ApsAdNetwork.CUSTOM_MEDIATION)
            ).apply {
                // Uses the SDK's interstitial size for the slot instead of fixed dimensions.
                setSizes(DTBAdSize.DTBInterstitialAdSize(slotUUID))
                loadAd(interstitialCallback)
            }
        }
    }

    override fun getNetworkInfo(activity: Activity, context: AdRequestContext): BidResult {
        return BidResult.Success("Amazon", emptyMap())
    }

    override fun release() {}

    override fun isPreloadSupported(): Boolean {
        return false
    }

    override fun getExtraInfo(): CreativeApi? {
        return null
    }

    /**
     * Displays nothing. The stored callback, if any, is passed along with a message saying that
     * rendering belongs to another SDK.
     */
    override fun show(activity: Activity) {
        callback?.let { f0_2.v(4, "No implementation. Should be rendered via other sdk.", it) }
    }
}
