/*
 * Builds the callback parameters for an ad adapter. The revenue partner, creative id and campaign
 * id come from the winning bid context, but only when the adapter is an RtbBidSource. The creative
 * type comes from the first bid of the current session's first result. All other fields stay null.
 */
package ads.adapter2

import extras.BidderExtras
import rtb.adapter.RtbBidSource

data class AdAdapterCallbackParams(
    val revenuePartner: String? = null,
    val kvtT: Double? = null,
    val creativeId: String? = null,
    val campaignId: String? = null,
    val score: Double? = null,
    val adjustedScoreFactor: Double? = null,
    val revenue: String? = null,
    val revenuePrecision: String? = null,
    val creativeType: String? = null,
) {
	companion object {
		@JvmStatic
		fun fromAdAdapter(adAdapter: AdAdapter): AdAdapterCallbackParams {
			val extras = (adAdapter as? RtbBidSource)?.getWinningContext()?.let {
				BidderExtras(it)
			}

			return AdAdapterCallbackParams(
				revenuePartner = extras?.get("revenuePartner") as String?,
				creativeId = extras?.get("creativeId") as String?,
				campaignId = extras?.get("campaignId") as String?,
				creativeType = (adAdapter as BaseAdAdapter)
					.currentAd
					?.firstResult
					?.seatBid
					?.bid
					?.firstOrNull()
					?.ext
					?.prebid
					?.type
					?.name
			)
		}
	}
}
