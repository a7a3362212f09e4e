/*
 * Receives the APS SDK's answer to a banner request and turns it into an RtbContext bid result for
 * the app's BannerCallback. Each path ends by resuming the continuation that
 * ApsBannerAdapter.loadBanner is suspended on. That resume is guarded by isActive, so a cancelled
 * or already resumed continuation is left alone. A success needs the Amazon payload from the
 * owner's parsed BidPayload; without one the load is reported as failed. When LevelPlay is the
 * default banner mediation network, the bid is also forwarded to LevelPlay as network data.
 */
package amazon.bidding

import ads.adapter.BannerCallback
import ads.banner.AdType
import ads.error.AdError2
import ads.error.AdErrorCode
import app.amazon.AdErrorMapper
import ad.selection.AdUnitsDefaults
import ad.selection.MediationNetwork
import app.rtb.RtbContext
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.ixtenix.inventory.api.core.AdUnits
import com.unity3d.mediation.LevelPlay
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.resume

class ApsBannerCallback(
    private val callback: BannerCallback,
    private val continuation: CancellableContinuation<Unit>,
    private val owner: ApsBannerAdapter,
) : DTBAdCallback {

    /**
     * A failure still produces a bid result. The raw SDK error is kept under "amazon_ad_error"
     * next to the mapped error, and bid results are sent before onLoadFailed.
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
            val priceUsd = ApsBidUtils.getPrice(AdType.BANNER, adResponseBidParams)
            // Forwards bidInfo, the encoded price point, the slot UUID and the width and height of
            // the first ad size to LevelPlay, keyed by its banner format under "APS".
            if (MediationNetwork.LEVELPLAY == AdUnitsDefaults.defaultLazy.value[AdUnits.DEFAULT_BANNER]) {
                try {
                    val adBiddingData = ApsBidUtils.createNetworkData(dtbAdResponse, owner.placementsLazy.value.placementId)
                    adBiddingData.put("width", (dtbAdResponse.dtbAds[0] as DTBAdSize).width)
                    adBiddingData.put("height", (dtbAdResponse.dtbAds[0] as DTBAdSize).height)
                    val bannerInfo = JSONObject()
                    bannerInfo.put(LevelPlay.AdFormat.BANNER.value, adBiddingData)
                    LevelPlay.setNetworkData("APS", bannerInfo)
                } catch (exception: JSONException) {
                    callback.onLoadFailed(AdError2(AdErrorCode.SDK_INTERNAL_ERROR, "Amazon exception in banner logic while loading. " + exception.message))
                }
            }

            // getPrice returns 0.0 when the slot is missing or its price cannot be worked out, and
            // that value is reported as the bid price.
            result.price = priceUsd
            result.bidParams = ApsBidUtils.createBidParams(bidParams, "amzn_b", priceUsd)
            ApsBidUtils.reportBid(callback, result)
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
            // Returning here skips the failure report below. That report runs only when no Amazon
            // payload is found.
            return
        }
        callback.onLoadFailed(AdError2(AdErrorCode.SDK_INTERNAL_ERROR, "No configuration found for rendering."))
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
