/*
 * Loads and shows one Fyber full-screen ad through a lazily created ad spot and unit controller.
 * loadAd stores the callback, attaches a FyberRequestListener and requests the ad; that listener
 * later reports the result to the stored callback. show only plays the ad once the spot reports
 * ready, and destroy releases both SDK objects.
 */
package ads.fyber

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.banner.LegislationData
import android.app.Activity
import androidx.fragment.app.f0_2
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import fyber.adapter.FyberInitializer
import java.lang.ref.WeakReference

class FyberInterstitialAdapter(config: Map<*, *>) : AdLoader, AdShower {

    /**
     * Placement fields are parsed from config on first use, so an unusable config surfaces in
     * loadAd or initialize, not in the constructor.
     */
    @Suppress("UNCHECKED_CAST")
    private val placementData = lazy { FyberPlacementData.fromMap(config as Map<String, Any?>) }

    var callback: AdCallback? = null

    /**
     * Internal so that FyberRequestListener can attach an events listener once a load succeeds.
     */
    internal val fullscreenController = lazy {
        InneractiveFullscreenUnitController()
    }

    private val adSpot = lazy {
        InneractiveAdSpotManager.get().createSpot()
    }

    private val adLoader = lazy {
        FyberInitializer()
    }

    override suspend fun loadAd(
        activity: Activity,
        callback: AdCallback,
        params: AdLoadParams
    ) {
        // Stored before the request so that the listener can reach it when the SDK answers.
        this.callback = callback
        val spot = adSpot.value
        // The listener holds the adapter weakly, so a pending request does not keep a discarded
        // adapter alive.
        spot.setRequestListener(FyberRequestListener(WeakReference(this)))
        // The controller is attached before requestAd so the loaded ad is bound to it.
        spot.addUnitController(fullscreenController.value)
        spot.requestAd(InneractiveAdRequest(placementData.value.slotId))
    }

    override fun show(activity: Activity) {
        val spot = adSpot.value
        if (spot.isReady) {
            fullscreenController.value.show(activity)
            callback?.onShown()
        } else {
            // When the spot is not ready, nothing is shown and the message goes to the callback
            // through f0_2.v.
            callback?.let { f0_2.v(1, "Fyber not ready to show interstitial ad.", it) }
        }
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        adData: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?
    ) {
        adLoader.value.initialize(
            activity,
            placementData.value.appId,
            adData,
            deferredCallback
        )
    }

    override fun destroy() {
        // Reading value here creates the spot and controller if loadAd never ran.
        adSpot.value.destroy()
        fullscreenController.value.destroy()
        callback = null
    }
}
