/*
 * Adapts Amazon header-bidding rewarded ads, which are displayed through a DTBAdInterstitial.
 * initialize registers the app key from the placement map, prepare fetches bid info for the
 * REWARDED type, and loadAd hands the bid, this adapter and the callback to loadRewardedAd on the
 * main thread. This class never assigns dtbInterstitial or listener itself, so show only displays
 * an ad once they have been set.
 */
package header.bidding.amazon

import androidx.fragment.app.f0_2
import android.app.Activity
import app.amazon.AmazonAdapter
import com.amazon.device.ads.DTBAdInterstitial
import ads.adapter2.AdAdapter
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.banner.AdType2
import ads.banner.CreativeApi
import ads.banner.LegislationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixtenix.inventory.navidad.adapters.amazon.placements.AmazonPlacementData

internal class RewardedAd2(
    placements: Map<*, *>
) : AdLoader, AdShower, AdAdapter {

    override fun getCreativeApi(): CreativeApi = AmazonAdapter.networkInfo

    /**
     * Parsed on first access, normally inside initialize.
     */
    private val adConfig: Lazy<AmazonPlacementData> =
        lazy { AmazonPlacementData.fromMap(placements) }
    var dtbInterstitial: DTBAdInterstitial? = null
    var listener: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?
    ) {
        AmazonAdapter.initialize(
            adConfig.value.appKey,
            activity,
            false,
            resultCallback,
            deferredCallback
        )
    }

    override suspend fun prepare(
        activity: Activity
    ): Any? {
        return AmazonAdapter.getBidInfo(AdType2.REWARDED)
    }

    fun isFallbackEnabled(): Boolean = false

    override fun destroy() {
        // Only drops the reference to the interstitial object; no SDK destroy call is made.
        dtbInterstitial = null
    }

    override suspend fun loadAd(
        activity: Activity,
        callback: AdCallback,
        preloadedBid: AdLoadParams
    ) {
        withContext(Dispatchers.Main) {
            loadRewardedAd(
                preloadedBid,
                this@RewardedAd2,
                callback,
                activity
            )
        }
    }

    /**
     * onShown is sent before the ad is displayed, and the cached REWARDED bid is cleared
     * afterwards. With no ad set, only the not-ready message goes to the listener.
     */
    override fun show(activity: Activity) {
        val ad = dtbInterstitial
        if (ad != null) {
            listener?.onShown()
            ad.show()
            // Clear cached bid after consumption
            AmazonAdapter.cacheBids(AdType2.REWARDED, null)
        } else {
            listener?.let { f0_2.v(1, "Ad not ready.", it) }
        }
    }
}
