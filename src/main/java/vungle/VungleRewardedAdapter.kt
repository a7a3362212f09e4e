/*
 * Supports bidding: prepare returns a bid token from VungleSdkHelper, and loadAd loads the bid
 * creative when one is supplied. Otherwise it falls back to a plain load. Events come back through
 * WeakRewardedAdListener with index 0. The expected order is initialize, then prepare, then
 * loadAd, then show.
 */
package vungle

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import android.app.Activity
import android.content.res.Configuration
import androidx.fragment.app.f0_2
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.AdConfig
import com.vungle.ads.RewardedAd
import java.lang.ref.WeakReference

/**
 * Header-bidding Vungle rewarded ad.
 */
class VungleRewardedAdapter(
    map: Map<String, Any?>,
) : AdLoader, AdShower {

    private var rewardedAd: RewardedAd? = null
    private var callback: AdCallback? = null

    // Resolved lazily from the placement map
    private val placementData by lazy { VunglePlacementData.fromMap(map) }

    /**
     * Read once from VungleSdkHelper at construction and returned unchanged by creativeApi.
     */
    val adFormat: CreativeApi = VungleSdkHelper.adapterInfo

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?,
    ) = VungleSdkHelper.initialize(activity, placementData, resultCallback, deferredCallback)

    override suspend fun prepare(activity: Activity): Any? =
        VungleSdkHelper.fetchBidToken(activity)

    /**
     * Always true, independent of state.
     */
    fun supportsBidding() = true

    override fun destroy() {
        // Drops only the ad; the callback field keeps its reference.
        rewardedAd = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        this.callback = callback
        // The as? cast yields null when params is not a RenderedAd or has no creative, and that
        // null selects the plain load.
        val creative = (params as? RenderedAd)?.creative
        rewardedAd = RewardedAd(
            activity.applicationContext,
            placementData.placement,
            AdConfig().apply {
                backButtonImmediatelyEnabled = true
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    adOrientation = 1
            },
        ).apply {
            // Because of index 0, each impression also calls onShown, in addition to the onShown
            // that show() sends itself.
            adListener = WeakRewardedAdListener(0, WeakReference(this@VungleRewardedAdapter.callback))
            if (creative != null) load(creative) else load()
        }
    }

    override fun creativeApi(): CreativeApi = adFormat

    override fun show(activity: Activity) {
        if (rewardedAd?.canPlayAd() == true) {
            callback?.onShown()
            rewardedAd?.play()
        } else {
            // Not playable, or never loaded: the callback goes to f0_2.v with code 1 and no play
            // is attempted.
            callback?.let { f0_2.v(1, "Vungle HB rewarded ad is not ready", it) }
        }
    }
}
