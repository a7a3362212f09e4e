/*
 * Handles the APS SDK's answer to an interstitial request and reports it to the app's AdCallback
 * as an RtbContext bid. Every outcome resumes the continuation that
 * ApsInterstitialAdapter.loadInterstitial waits on. Each resume checks isActive first, so a
 * cancelled or already resumed continuation is not resumed again. A success needs the Amazon
 * payload from the owner's BidPayload. When LevelPlay is the default interstitial network, the bid
 * data is first forwarded to LevelPlay.
 */
package amazon.bidding

import ads.banner.AdType
import ads.bidding.AdCallback
import ads.error.AdError2
import ads.error.AdErrorCode
import app.amazon.AdErrorMapper
import ad.selection.AdUnitsDefaults
import ad.selection.MediationNetwork
import app.rtb.RtbContext
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.ixtenix.inventory.api.core.AdUnits
import com.unity3d.mediation.LevelPlay
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.resume

class ApsInterstitialCallback(
    private val callback: AdCallback,
    private val continuation: CancellableContinuation<Unit>,
    private val owner: ApsInterstitialAdapter,
) : DTBAdCallback {

    /**
     * The raw SDK error is kept under "amazon_ad_error" next to the mapped error, and bid results
     * go out before onLoadFailed.
     */
    override fun onFailure(adError: AdError) {
        val result = RtbContext()
        result.putRaw(adError, "amazon_ad_error")
        val error = AdErrorMapper.map(adError)
        result.error = error
        callback.onBidResults(mapOf("Amazon" to result))
        callback.onLoadFailed(error)
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        val config = ApsBidUtils.findAmazonPayload(owner.payloadLazy.value)
        if (config != null) {
            val result = RtbContext()
            val bidParams = dtbAdResponse.defaultDisplayAdsRequestCustomParams
            ApsBidUtils.fillResult(result, config, bidParams, dtbAdResponse)
            val adResponseBidParams = dtbAdResponse.defaultDisplayAdsRequestCustomParams
            val priceUsd = ApsBidUtils.getPrice(AdType.INTERSTITIAL, adResponseBidParams)
            // Sends bidInfo, the encoded price point and the slot UUID to LevelPlay under "APS",
            // keyed by its interstitial format; unlike the banner path, no size is added.
            if (MediationNetwork.LEVELPLAY == AdUnitsDefaults.defaultLazy.value[AdUnits.DEFAULT_INTERSTITIAL]) {
                try {
                    val adBiddingData = ApsBidUtils.createNetworkData(dtbAdResponse, owner.placementsLazy.value.placementId)
                    val bannerInfo = JSONObject()
                    bannerInfo.put(LevelPlay.AdFormat.INTERSTITIAL.value, adBiddingData)
                    LevelPlay.setNetworkData("APS", bannerInfo)
                } catch (exception: JSONException) {
                    // A JSON error ends the load as failed: no bid is reported, and the method
                    // returns after resuming.
                    callback.onLoadFailed(AdError2(AdErrorCode.SDK_INTERNAL_ERROR, "Amazon exception in interstitial logic while loading. " + exception.message))
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                    return
                }
            }
            // The price is worked out for the interstitial type, so getPrice uses EuPriceTable and
            // the non-banner tiers.
            result.price = priceUsd
            result.bidParams = ApsBidUtils.createBidParams(bidParams, "amzn_b", priceUsd)
            ApsBidUtils.reportBid(callback, result)
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
            return
        }
        // Reached only when no Amazon payload is found.
        callback.onLoadFailed(AdError2(AdErrorCode.SDK_INTERNAL_ERROR, "No configuration found for rendering."))
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
