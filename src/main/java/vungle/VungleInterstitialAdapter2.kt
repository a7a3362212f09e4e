/*
 * Loads and plays Vungle full-screen interstitials, either from a won bid's markup or as a plain
 * placement load. prepare fetches a bid token, loadAd builds and loads the InterstitialAd, and
 * show plays it only once the SDK says it can. The AdCallback from loadAd is kept strongly for
 * show, while the listener holds it weakly.
 */
package vungle

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import adview.AdListenerAdapter
import android.app.Activity
import android.content.res.Configuration
import androidx.fragment.app.f0_2
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.AdConfig
import com.vungle.ads.InterstitialAd
import java.lang.ref.WeakReference

class VungleInterstitialAdapter2(placements: Map<*, *>) : AdLoader, AdShower {

    //region properties
    private val placementData = lazy {
        VunglePlacementData.fromMap(placements)
    }

    private var adCallback: AdCallback? = null
    private val adapterInfo: CreativeApi = VungleSdkHelper.adapterInfo
    private var interstitialAd: InterstitialAd? = null
    //endregion

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        extra: (Any?) -> Any?
    ) {
        VungleSdkHelper.initialize(activity, placementData.value, callback, extra)
    }

    /**
     * Always returns true, unlike the banner adapters, which take the value from a constructor
     * flag.
     */
    fun isEnabled(): Boolean = true
    override fun creativeApi(): CreativeApi = adapterInfo

    override suspend fun prepare(activity: Activity): Any? =
        VungleSdkHelper.fetchBidToken(activity)

    /**
     * The callback is stored for later use by show.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        adCallback = callback

        // Only a RenderedAd carries creative markup. Any other params cause a plain load() with no
        // markup.
        val adMarkup =
            if (params is RenderedAd) params.creative
            else null

        val config = AdConfig().apply {
            setBackButtonImmediatelyEnabled(true)
            // Orientation is set only in landscape. In portrait, the AdConfig default is used.
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setAdOrientation(1)
            }
        }

        interstitialAd = InterstitialAd(
            activity.applicationContext,
            placementData.value.placement,
            config
        ).apply {
            setAdListener(AdListenerAdapter(5, WeakReference(callback)))
            if (adMarkup != null) load(adMarkup) else load()
        }
    }

    /**
     * Nothing is played unless the ad exists and canPlayAd() is true. onShown is reported before
     * play() is called.
     */
    override fun show(activity: Activity) {
        val ad = interstitialAd
        if (ad == null || !ad.canPlayAd()) {
            // Ad was not ready.
            adCallback?.let {
                f0_2.v(1, "Vungle HB interstitial ad is not ready", it)
            }
            return
        }
        adCallback?.onShown()
        interstitialAd?.play()
    }

    /**
     * Only the ad reference is cleared, so adCallback stays held until the next loadAd replaces
     * it.
     */
    override fun destroy() {
        interstitialAd = null
    }


}
