/*
 * Holds the shared helpers that both APS callbacks use to turn an SDK response into a reported
 * bid. A success path calls findAmazonPayload, then fillResult, getPrice and createBidParams to
 * fill an RtbContext, and finally reportBid. createNetworkData builds the data handed to
 * LevelPlay. The object keeps no state, so its helpers can be called in any order.
 */
package amazon.bidding

import ads.banner.AdType
import ads.bidding.AdCallback
import androidx.media3.common.audio.d_2
import app.amazon.EuPriceTable
import app.amazon.UsPriceTable
import app.payload.BidPayload
import app.rtb.RtbContext
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.SDKUtilities
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import org.json.JSONObject

object ApsBidUtils {

    /**
     * Builds the bid description in insertion order. The auction id is the list stored under
     * uuidKey joined with commas, and it is left out when absent. For example, a winningBid of 5.5
     * is stored as the string "5.5".
     */
    fun createBidParams(
        bidParams: Map<String, List<String>>?,
        uuidKey: String,
        winningBid: Double
    ): LinkedHashMap<String, String> {
        val bid = LinkedHashMap<String, String>()
        val uuid = bidParams?.get(uuidKey)
        if (uuid != null) {
            bid["auctionId"] = uuid.joinToString(",")
        }
        bid["revenuePartner"] = "Amazon"
        bid["winningBid"] = winningBid.toString()
        bid["adProvider"] = "Amazon"
        return bid
    }

    fun createNetworkData(dtbAdResponse: DTBAdResponse, slotUUID: String): JSONObject {
        val adBiddingData = JSONObject()
        adBiddingData.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse))
        adBiddingData.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse))
        adBiddingData.put("uuid", slotUUID)
        return adBiddingData
    }

    fun reportBid(
        callback: AdCallback,
        result: RtbContext
    ) {
        callback.onBidResults(mapOf("Amazon" to result))
        callback.onLoaded()
    }

    /**
     * Takes the first "amznslots" value and looks it up in UsPriceTable for banners and
     * EuPriceTable otherwise, falling back to the tier formula. No slot, a tier outside every
     * range or a negative tier all give 0.0.
     */
    fun getPrice(adType: AdType, bidParams: Map<String, List<String>>?): Double {
        return bidParams?.get("amznslots")?.firstOrNull()?.let { slot ->
            when (adType) {
                AdType.BANNER -> UsPriceTable.priceBySlotOrEncodedPricePoint[slot]
                else -> EuPriceTable.priceBySlotOrEncodedPricePoint[slot]
            } ?: run {
                // Not in the lookup table: decode the price tier from the number after the last "p".
                val priceRaw = slot.split("p").lastOrNull()?.toIntOrNull() ?: 0
                val price = when(adType) {
                    AdType.BANNER -> {
                        // Banner tiers: 0 to 299 step by 0.01, 300 to 399 step by 0.05 from 3, 400
                        // to 424 step by 0.5 from 8, and 425 to 439 step by 1 from 21. Tier 350
                        // gives 3 + 50 × 0.05 = 5.5.
                        when (priceRaw) {
                            in 0 until 300 -> priceRaw * 0.01
                            in 300 until 400 -> 3 + (priceRaw - 300) * 0.05
                            in 400 until 425 -> 8 + (priceRaw - 400) * 0.5
                            in 425 until 440 -> 21 + (priceRaw - 425) * 1.0
                            else -> null
                        }
                    }
                    else -> {
                        // Other formats: 0 to 99 step by 0.05, then from 5 by 0.1, from 10 by
                        // 0.25, from 20 by 0.5 and from 35 by 1 up to tier 245. Tier 160 gives 10
                        // + 10 × 0.25 = 12.5.
                        when(priceRaw) {
                            in 0 until 100 -> priceRaw * 0.05
                            in 100 until 150 -> 5 + (priceRaw - 100) * 0.1
                            in 150 until 190 -> 10 + (priceRaw - 150) * 0.25
                            in 190 until 220 -> 20 + (priceRaw - 190) * 0.5
                            in 220 until 246 -> 35 + (priceRaw - 220) * 1.0
                            else -> null
                        }
                    }
                }
                price
            }
        } ?: 0.0
    }

    fun fillResult(
        result: RtbContext,
        config: RtbBidderPayload,
        bidParams: Map<String, List<String>>?,
        dtbAdResponse: DTBAdResponse,
    ) {
        result.bidderPayload = config
        // Creates customParams only when it is absent, then merges the response parameters in,
        // replacing the values of keys already present.
        bidParams?.let { b ->
            if (result.customParams == null) {
                result.customParams = HashMap()
            }
            result.customParams!!.putAll(b)
        }
        result.putRaw(dtbAdResponse, "amazon_ad_response")
    }

    fun findAmazonPayload(bidPayload: BidPayload): RtbBidderPayload? {
        // Returns the first payload whose networkId is "Amazon" in the map's iteration order, or
        // null when none matches.
        return bidPayload.payloads.values.firstOrNull { bidderPayload ->
            bidderPayload.networkId == "Amazon"
        }
    }

    fun getVideoCustomParams(dtbAdResponse: DTBAdResponse): LinkedHashMap<String, Any?> {
        // Keeps the video parameter keys in the response's iteration order and passes each value
        // through d_2.I.
        return dtbAdResponse.defaultVideoAdsRequestCustomParams.mapValuesTo(LinkedHashMap<String, Any?>()) {
            d_2.I(it.value)
        }
    }
}
