/*
 * Sends each paid-revenue event to the given callback as impression metadata built by
 * MaxAdUtils.impressionParams.
 */
package applovin.ads

import ads.bidding.AdCallback
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener

class MaxRevenueListener(private val callback: AdCallback, private val kind: Int = 0) : MaxAdRevenueListener {

    // Every kind reports the same impression parameters.
    override fun onAdRevenuePaid(ad: MaxAd) {
        val meta = MaxAdUtils.impressionParams(ad)
        callback.onMetadata(meta)
    }
}
