/*
 * Loads and shows interstitials for one placement through static members of SAInterstitialAd, so
 * the listener and loaded ads live there rather than in this adapter. loadAd must run before show:
 * it keeps the callback, installs an event proxy of kind 0 and starts the load. show looks up the
 * placement id in the static ad map.
 */
package superawesome.adapters

import ads.adapter2.AdAdapter
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import androidx.fragment.app.f0_2
import ads.bidding.LoadState
import com.ixtenix.inventory.navidad.adapters.superawesome.placements.PlacementData
import android.app.Activity
import tv.superawesome.lib.samodelspace.saad.SAAd
import tv.superawesome.sdk.publisher.SAInterstitialAd

class InterstitialAdapter(placements: Map<String, Any>) : AdLoader, AdShower, AdAdapter {
    private val placementData: PlacementData by lazy { PlacementData.fromMap(placements) }

    private var callback: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        loaded: (Any?) -> Any?,
        deferred: (Any?) -> Any?
    ) {
        if (!SdkInitFlag.initialized) {
            Tr.a_2.b(activity.application)
            SdkInitFlag.initialized = true

            // Reports the fresh SDK initialization to the caller
            loaded(LoadState.Loaded())
        } else {
            loaded(Initialized)
        }
    }

    override fun destroy() {
    }

    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, params: AdLoadParams) {
        callback=adCallback
        // The listener is static, so a later loadAd on any instance replaces it for all
        // interstitials.
        SAInterstitialAd.i = SaEventProxy(adCallback,0)
        SAInterstitialAd.k=true
        SAInterstitialAd.b(placementData.id,activity)
    }

    override fun show(activity: Activity) {
        val ad = SAInterstitialAd.h[placementData.id]
        // A missing entry or any non-SAAd value is reported as not available.
        if (ad is SAAd) {
            SAInterstitialAd.c(activity,placementData.id)
            callback?.onShowStarted()
        } else {
            callback?.let { f0_2.v(1, "Interstitial ad not available", it) }
        }
    }
}
