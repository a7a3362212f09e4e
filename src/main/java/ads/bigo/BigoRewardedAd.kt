/*
 * Wraps the Bigo SDK rewarded video as a loader and shower. initialize starts the shared SDK once.
 * loadAd stores the callback and sends a slot request, with an optional bid, through a listener
 * that holds this object weakly. show displays the stored ad or reports that it is not ready.
 * destroy clears the ad and the callback.
 */
package ads.bigo

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.BidResult
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.mobvista.RewardAdListener
import android.app.Activity
import androidx.fragment.app.f0_2
import bigo.BigoPlacementData
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest
import bigoinit.BigoInitListener
import bigoinit.InitializingState
import maps.MapHelpers
import java.lang.ref.WeakReference

class BigoRewardedAd(placements: Map<String, String>) : AdLoader, AdShower {

    /**
     * Only read and cleared here; show treats null as not loaded.
     */
    internal var rewardedAd: RewardVideoAd? = null
    internal var callback: AdCallback? = null
    /**
     * Placements are parsed lazily on the first access to appId or slotId.
     */
    private val appConfig = lazy { BigoPlacementData.fromMap(placements) }

    override fun destroy() {
        rewardedAd?.destroy()
        rewardedAd = null
        callback = null
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?
    ) {
        val context = activity.applicationContext
        val appId = appConfig.value.appId
        // An initialized SDK gets Initialized at once. Otherwise the deferred callback sees
        // InitializingState before SDK startup, and the listener reports to resultCallback later.
        if (BigoAdSdk.isInitialized()) {
            resultCallback.invoke(Initialized)
        } else {
            deferredCallback.invoke(InitializingState)
            val config = AdConfig.Builder().setAppId(appId).build()
            BigoAdSdk.initialize(context, config, BigoInitListener(resultCallback))
        }
    }

    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, params: AdLoadParams) {
        callback = adCallback
        // A bid is attached only when params is a RenderedAd; otherwise null is sent.
        val adRequest = RewardVideoAdRequest.Builder()
            .withSlotId(appConfig.value.slotId)
            .withActivatedTime(0L)
            .withBid((params as? RenderedAd)?.creative)
            .build()
        // The weak reference keeps a pending load from holding this object alive.
        RewardVideoAdLoader.Builder()
            .withAdLoadListener(RewardAdListener(8, WeakReference(this)))
            .build()
            .loadAd(adRequest)
    }

    override suspend fun prepare(activity: Activity): Any? {
        // Packs the SDK bidder token under "buyeruid" in a result tagged "Bigo".
        return BidResult.Success("Bigo", MapHelpers.mapOfPair("buyeruid", BigoAdSdk.getBidderToken()))
    }

    override fun creativeApi(): CreativeApi? = null

    override fun show(activity: Activity) {
        val ad = rewardedAd
        // An error goes to the callback only while one is set, so after destroy nothing is
        // reported.
        if (ad == null) {
            callback?.let { f0_2.v(1, "Bigo: Interstitial ad not ready", it) }
        } else {
            // onShown precedes the SDK show call.
            callback?.onShown()
            ad.show(activity)
        }
    }

    fun isBidEnabled(): Boolean = true
}
