/*
 * Loads and shows a Pangle interstitial through the AdLoader and AdShower contracts. initialize
 * starts the SDK unless it is already up. loadAd keeps the callback and starts a request whose
 * listener fills interstitialAd through a weak reference. show needs that ad and attaches an
 * AdListenerBridge before displaying it. destroy drops both the ad and the callback, so a later
 * show takes the not-ready path.
 */
package pangle

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized


import ads.banner.LegislationData

import androidx.fragment.app.f0_2

import pangle.sdk.InitState
import pangle.sdk.PangleInitCallback

import pangle.placement.PlacementData

import adview.AdListenerBridge

import android.app.Activity

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest

import java.lang.ref.WeakReference

internal class PangleInterstitialAdapter(
    placements: Map<*, *>
) : AdLoader, AdShower {

    private val placementData = PlacementData.parse(placements)

    var callback: AdCallback? = null
    var interstitialAd: PAGInterstitialAd? = null

    override fun initialize(
        activity: Activity,
        settings: LegislationData,
        onComplete: (Any?) -> Any?,
        onInit: (Any?) -> Any?
    ) {
        onInit(InitState)
        // An SDK that already reports success completes immediately. Otherwise init runs with the
        // parsed app id, and PangleInitCallback later calls onComplete.
        if (PAGSdk.isInitSuccess()) {
            onComplete(Initialized)
            return
        }

        val config = PAGConfig.Builder()
            .appId(placementData.appId)
            .build()

        PAGSdk.init(activity, config, PangleInitCallback(onComplete))
    }

    override fun destroy() {
        interstitialAd = null
        callback = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // Stored for the load listener, which reads it back to report onLoaded or onLoadFailed.
        this.callback = callback

        val request = PAGInterstitialRequest()
        PAGInterstitialAd.loadAd(
            placementData.placementId,
            request,
            PangleInterstitialLoadListener(WeakReference(this))
        )
    }

    override fun show(activity: Activity) {
        val ad = interstitialAd
        if (ad == null) {
            // With no loaded ad, the failure goes through f0_2.v only when a callback exists, and
            // nothing is displayed.
            callback?.let { f0_2.v(3, "Pangle failed to show ad. No interstitial ad was ready.", it) }
            return
        }

        // The callback is wrapped weakly, so the bridge does not keep it reachable after destroy
        // clears it here.
        ad.setAdInteractionListener(AdListenerBridge(2, WeakReference(callback)))
        // onShown is raised before ad.show is called, with the interaction listener already in
        // place for later events.
        callback?.onShown()

        ad.show(activity)
    }

}
