/*
 * Loads and shows an Audience Network interstitial. initialize starts the SDK when needed, prepare
 * fetches a bidder token off the main thread, and loadAd creates the ad with the parsed placement
 * and an optional bid. show hands the stored ad and callback to FacebookAdShowers. loadAd must
 * come first so that show has both. destroy releases the ad and drops the callback.
 */
package ads.facebook

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import ads.bidding.AdLoader
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.facebook.display.FacebookAdShowers
import ads.initialization.AdBreakCallbacks
import async.BackgroundDispatchers
import async.CoroutineLauncher
import android.app.Activity
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.InterstitialAd
import java.lang.ref.WeakReference

class FacebookInterstitialAd(placements: Map<*, *>) : AdLoader, AdShower {

    /**
     * Placement keys are parsed lazily, on the first loadAd.
     */
    private val placementData = lazy { placements.toPlacementDataFacebook() }
    private var interstitialAd: InterstitialAd? = null
    private var listener: AdCallback? = null

    override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
        if (AudienceNetworkAds.isInitialized(activity)) {
            // If the SDK is already running, Initialized is reported immediately without a second
            // SDK setup.
            resultCallback(Initialized)
        } else {
            AudienceNetworkAds.buildInitSettings(activity)
                .withInitListener(AdBreakCallbacks(resultCallback))
                .initialize()
        }
    }

    override suspend fun prepare(activity: Activity): Any? =
        CoroutineLauncher.launchAndAwait(BackgroundDispatchers.io) { BidderTokenProvider.getBidderToken(activity) }

    override fun isClickable() = false

    override fun destroy() {
        interstitialAd?.destroy()
        interstitialAd = null
        listener = null
    }

    /**
     * The stored callback keeps the target of the listener's weak reference reachable until
     * destroy.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        listener = callback
        val ad = InterstitialAd(activity, placementData.value.placement)
        val config = ad.buildLoadAdConfig()
            .withAdListener(InterstitialAdListener2(0, WeakReference(listener)))
            .withBid(if (params is RenderedAd) params.creative else null)
            .build()
        ad.loadAd(config)
        interstitialAd = ad
    }

    override fun creativeApi(): CreativeApi? = null

    override fun show(activity: Activity) {
        // Before loadAd or after destroy, both arguments are null.
        FacebookAdShowers.showInterstitial(interstitialAd, listener)
    }
}
