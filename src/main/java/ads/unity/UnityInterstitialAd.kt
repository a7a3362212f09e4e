/*
 * Adapts Unity Ads interstitials to the app's bidding flow: prepare builds an interstitial bid
 * token, loadAd loads the winning bid's markup into the Unity placement, and show plays it. loadAd
 * has to run before show, because it sets currentCallback and bidId, and show reuses that bid id
 * as the object id. The listeners handed to Unity reach this adapter only through a WeakReference.
 */
package ads.unity

import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.adapter2.AdAdapter
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import ads.bidding.Renderer
import adapters.unity.UnityAdsInitializer
import android.app.Activity
import com.ixtenix.inventory.navidad.adapters.applifier.common.UnityPlacements
import com.unity3d.ads.AdFormat
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.lang.ref.WeakReference

class UnityInterstitialAd(
    val config: CreativeApi,
    map: Map<*, *>
) : AdLoader, AdShower, AdAdapter {

    /**
     * Replaced by each loadAd call and null until the first one, so events before any load reach
     * no callback.
     */
    var currentCallback: AdCallback? = null
    var bidId: String? = null

    // Unity placements resolved from the ad unit's config map
    val placement: Lazy<UnityPlacements> =
        lazy { UnityPlacements.fromMap(map) }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?
    ) {
        UnityAdsInitializer.initialize(activity, placement.value, callback, deferredCallback, false)
    }

    override suspend fun prepare(activity: Activity): Any? {
        return BidderTokenProvider2.buildBidToken(AdFormat.INTERSTITIAL)
    }

    override fun destroy() {
        // Unity has no explicit finish
    }

    override fun getCreativeApi(): CreativeApi {
        return config
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, result: AdLoadParams) {
        currentCallback = callback

        // A result that isn't a RenderedAd, or a rendered ad that isn't a Renderer, leaves bidId
        // null and ends in the NO_FILL failure below.
        val rendered = result as? RenderedAd
        val adMarkup = rendered?.creative
        bidId = (rendered as? Renderer)?.bidId
        if (bidId == null) {
            callback.onLoadFailed(
                AdError2(
                    AdErrorCode.NO_FILL,
                    "Missing bid id, can't load interstitial"
                )
            )
            return
        }

        val options = UnityAdsLoadOptions().apply {
            setAdMarkup(adMarkup)
            // The bid id becomes Unity's object id, and show sets the same id so the shown ad
            // matches this load.
            setObjectId(bidId)
        }
        UnityAds.load(
            placement.value.placement, options, UnityLoadListener(WeakReference(this))
        )
    }

    fun isWaitForBiddings(): Boolean {
        return true
    }

    override fun show(activity: Activity) {
        val showOptions = UnityAdsShowOptions().apply {
            setObjectId(bidId)
        }
        // Reported before UnityAds.show is called, so it fires even when the show then fails.
        currentCallback?.onShowStarted()
        UnityAds.show(
            activity,
            placement.value.placement,
            showOptions,
            UnityShowListener(WeakReference(this))
        )
    }
}
