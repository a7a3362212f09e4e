/*
 * Mirrors the rewarded bidding adapter but uses Vungle's InterstitialAd. prepare fetches a bid
 * token. loadAd builds the ad on the application context and loads a RenderedAd creative when
 * present, else a plain ad. Events go to AdListenerBridge instead of WeakRewardedAdListener.
 */
package vungle

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import adview.AdListenerBridge
import android.app.Activity
import android.content.res.Configuration
import androidx.fragment.app.f0_2
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.AdConfig
import com.vungle.ads.InterstitialAd
import java.lang.ref.WeakReference

/**
 * Header-bidding Vungle rewarded interstitial ad.
 */
class VungleRewardedInterstitialAdapter(
    map: Map<String, Any?>,
) : AdLoader, AdShower {

    /**
     * The ad is set by loadAd and cleared by destroy. The callback, set by loadAd, is not cleared
     * there.
     */
    private var interstitialAd: InterstitialAd? = null
    private var callback: AdCallback? = null

    // Resolved lazily from the placement map
    private val placementData by lazy { VunglePlacementData.fromMap(map) }

    /**
     * Captured from VungleSdkHelper when the adapter is constructed; creativeApi returns this same
     * value.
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
     * Constant true for this adapter.
     */
    fun supportsBidding() = true

    override fun destroy() {
        interstitialAd = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        this.callback = callback
        // Non-RenderedAd params or a null creative both lead to load() without a bid payload.
        val creative = (params as? RenderedAd)?.creative
        interstitialAd = InterstitialAd(
            activity.applicationContext,
            placementData.placement,
            AdConfig().apply {
                backButtonImmediatelyEnabled = true
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    // The orientation check reads the activity configuration at load time, not at
                    // show time.
                    adOrientation = 1
            },
        ).apply {
            // The listener receives index 6 and the callback wrapped weakly; the adapter's own
            // field holds the strong reference.
            adListener = AdListenerBridge(6, WeakReference(callback))
            if (creative != null) load(creative) else load()
        }
    }

    override fun creativeApi(): CreativeApi = adFormat

    override fun show(activity: Activity) {
        if (interstitialAd?.canPlayAd() == true) {
            callback?.onShown()
            interstitialAd?.play()
        } else {
            // A null or unplayable ad sends the callback to f0_2.v with code 1 instead of playing.
            callback?.let { f0_2.v(1, "Vungle HB rewarded interstitial ad is not ready", it) }
        }
    }
}
