/*
 * Turns the APS load result into AdCallback events for the rewarded-video adapter. On failure it
 * maps the SDK error, reports it as Amazon's bid and fails. On success it needs the adapter's
 * Amazon bidder payload, fills an RtbContext with price and video params, and reports loaded. When
 * the default rewarded unit renders through LevelPlay, it first hands the bid info to LevelPlay.
 * Every path resumes the suspended requestBid only if it is still active.
 */
package amazon.bidding

import ad.selection.MediationNetwork
import ad.selection.RenderingMapping
import ads.banner.AdType
import ads.bidding.AdCallback
import ads.error.AdError2
import ads.error.AdErrorCode
import app.amazon.AdErrorMapper
import app.rtb.RtbContext
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import com.unity3d.mediation.LevelPlay
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.resume

internal class AmazonRewardedVideoCallback(
    private val callback: AdCallback,
    private val continuation: CancellableContinuation<Unit>,
    private val adapter: AmazonRewardedVideoAdapter
) : DTBAdCallback {
    override fun onFailure(adError: AdError) {
        val rtbContext = RtbContext()
        rtbContext.errorParams(adError, "amazon_ad_error")
        val error = AdErrorMapper.mapError(adError)
        rtbContext.adError = error
        // A failed bid is still reported under "Amazon", and this happens before failed is called.
        callback.reportBids(mapOf("Amazon" to rtbContext))
        callback.failed(error)
        // The isActive check skips a cancelled caller and prevents a second resume, which would
        // throw.
        continuation.takeIf { it.isActive }?.resume(Unit)
    }

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        // If no Amazon bidder payload is configured, the response is dropped and the load fails at
        // the end of this method.
        val payload: RtbBidderPayload? = adapter.payloadLazy.value.findAmazonPayload()
        if (payload != null) {
            val rtbContext = RtbContext()
            val params = dtbAdResponse.copyVideoParams()
            rtbContext.fillBidResponse(
                payload,
                params,
                dtbAdResponse
            )
            // The price is decoded from the copied params, not read from the live response.
            val price = decodePrice(AdType.REWARDED, params)
            // LevelPlay must receive the bid data before loaded is reported. Other rendering
            // networks skip this block.
            if (RenderingMapping.networks[AdUnits.DEFAULT_REWARDED] == MediationNetwork.LEVELPLAY) {
                try {
                    val data = dtbAdResponse.buildBidInfo(
                        adapter.placementsLazy.value.placementId
                    )
                    val dataObj = JSONObject()
                    // Keys the bid data by LevelPlay's rewarded format value and registers it
                    // under "APS".
                    dataObj.put(LevelPlay.AdFormat.REWARDED.value, data)
                    LevelPlay.setNetworkData("APS", dataObj)
                } catch (e: JSONException) {
                    // A JSON error fails the load, so loaded is never reported for this response.
                    callback.failed(
                        AdError2(
                            AdErrorCode.SDK_INTERNAL_ERROR,
                            "Amazon exception in rewarded logic while loading. ${e.message}"
                        )
                    )
                    continuation.takeIf { it.isActive }?.resume(Unit)
                    return
                }
            }
            rtbContext.price = price
            // The video params are built under the "amzn_vid" key and carry the same decoded
            // price.
            rtbContext.videoParams = params.buildAdParams("amzn_vid", price)
            callback.loaded(rtbContext)
            // Resumes only if the caller is still waiting; a loaded bid never reports the error below
            continuation.takeIf { it.isActive }?.resume(Unit)
            return
        }
        callback.failed(AdError2(AdErrorCode.SDK_INTERNAL_ERROR, "No configuration found for rendering."))
        continuation.takeIf { it.isActive }?.resume(Unit)
    }
}
