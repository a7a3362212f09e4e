/*
 * Loads and shows rewarded ads for one placement through static fields and methods of a_2, so the
 * listener and loaded ads are held outside this adapter. loadAd must run before show: it keeps the
 * callback, sets the static listener and flags, then starts the load. show displays the ad only
 * when the map c holds an SAAd for the placement id.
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
import tv.superawesome.sdk.publisher.a_2

class RewardedAdapter(placements: Map<String, Any>) : AdLoader, AdShower, AdAdapter {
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
        this.callback = adCallback
        // Kind 1 is the only proxy mapping that forwards onRewarded; because the listener is
        // static, each loadAd replaces it.
        a_2.d = SaEventProxy(adCallback,1)
        a_2.g=false
        a_2.f=Vr.e_2.b
        a_2.e=true;
        a_2.b(placementData.id,activity)
    }

    override fun show(activity: Activity) {
        val ad =  a_2.c[placementData.id]
        // Missing entries and non-SAAd values both count as not available.
        if (ad is SAAd) {
            a_2.c(activity,placementData.id)
            callback?.onShowStarted()
        } else {
            (a_2.c[placementData.id] is SAAd).toString()
            callback?.let { f0_2.v(1, "Rewarded ad not available", it) }
        }
    }
}
