/*
 * Adapts the Bigo SDK banner to the app's BannerAdapter contract. The caller first runs
 * initialize, which starts the shared SDK once. Then loadAd builds a slot request and hands it to
 * a listener that holds this adapter weakly. show returns the loaded ad's view, and destroy
 * releases it. prepare supplies the bidder token used in bidding.
 */
package ads.bigo

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.mobvista.RewardAdListener
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import bigo.BigoPlacementData
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest
import bigoinit.BigoInitListener
import bigoinit.InitializingState
import maps.MapHelpers
import java.lang.ref.WeakReference

class BigoBannerAd(
    placements: Map<String, String>,
    private val placement: CreativeApi?,
    private val bidEnabled: Boolean,
    val isTestMode: Boolean = false
) : BannerAdapter {

    /**
     * Only read and cleared in this class; show returns null until something else assigns it.
     */
    internal var bannerAd: BannerAd? = null
    internal var callback: BannerCallback? = null
    /**
     * Placements are parsed on the first read of appId or slotId, not at construction.
     */
    private val appConfig = lazy { BigoPlacementData.fromMap(placements) }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?
    ) {
        val context = activity.applicationContext
        val appId = appConfig.value.appId
        // If the SDK is already up, the result callback gets Initialized at once. Otherwise the
        // deferred callback gets InitializingState first, and the listener later reports to
        // resultCallback.
        if (BigoAdSdk.isInitialized()) {
            resultCallback.invoke(Initialized)
        } else {
            deferredCallback.invoke(InitializingState)
            val config = AdConfig.Builder().setAppId(appId).build()
            BigoAdSdk.initialize(context, config, BigoInitListener(resultCallback))
        }
    }

    /**
     * After this, show returns null without reporting an error, because the callback is gone too.
     */
    override fun destroy() {
        bannerAd?.destroy()
        bannerAd = null
        callback = null
    }

    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes

    fun isBidEnabled(): Boolean = bidEnabled

    fun creativeApi(): CreativeApi? = placement

    override suspend fun loadAd(
        activity: Activity,
        adCallback: AdCallback,
        params: AdLoadParams
    ) {
        // Throws ClassCastException if the caller passes a callback that is not a BannerCallback.
        callback = adCallback as BannerCallback
        // A bid creative is attached only when params is a RenderedAd; otherwise the bid is null.
        // The size is always AdSize.BANNER.
        val adRequest = BannerAdRequest.Builder()
            .withSlotId(appConfig.value.slotId)
            .withBid((params as? RenderedAd)?.creative)
            .withAdSizes(AdSize.BANNER)
            .build()
        // The weak reference lets this adapter be collected while a load is still pending.
        BannerAdLoader.Builder()
            .withAdLoadListener(RewardAdListener(7, WeakReference(this)))
            .build()
            .loadAd(adRequest)
    }

    override suspend fun prepare(activity: Activity): Any? {
        // Does not need the activity. It packs the SDK bidder token under "buyeruid" in a result
        // tagged "Bigo".
        return BidResult.Success("Bigo", MapHelpers.mapOfPair("buyeruid", BigoAdSdk.getBidderToken()))
    }

    override fun show(): View? {
        val ad = bannerAd
        if (ad != null) {
            // onShown fires before the view check, so an ad without a view is reported as both
            // shown and not ready.
            callback?.onShown()
            // A loaded ad without a view counts as not ready.
            ad.adView()?.let { return it }
        }
        callback?.let { f0_2.u(1, "Bigo: Banner ad not ready", it) }
        return null
    }
}
