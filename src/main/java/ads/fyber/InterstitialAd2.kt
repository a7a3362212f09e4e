/*
 * Adapts Fyber fullscreen ads to the AdLoader and AdShower contracts for interstitials. initialize
 * passes the placement's appId to FyberInitializer. loadAd attaches InterstitialRequestListener
 * and a fullscreen unit controller to a lazily created ad spot and requests the placement's
 * slotId. show presents the ad through that controller once the spot is ready. The request
 * listener shares the callback and controller, reporting the result and attaching
 * InterstitialEventsListener.
 */
package ads.fyber

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import android.app.Activity
import androidx.fragment.app.f0_2
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import fyber.adapter.FyberInitializer
import java.lang.ref.WeakReference

internal class InterstitialAd2(
        placement: Map<String, @JvmSuppressWildcards Any?>,
) : AdLoader, AdShower {

    /**
     * Set by loadAd, cleared by destroy, and read by the request listener through its weak
     * reference.
     */
    internal var callback: AdCallback? = null
    private val placementData: Lazy<FyberPlacementData> = lazy {
        FyberPlacementData.fromMap(placement)
    }
    internal val controller: Lazy<InneractiveFullscreenUnitController> = lazy {
        InneractiveFullscreenUnitController()
    }
    private val adSpot: Lazy<InneractiveAdSpot> = lazy {
        InneractiveAdSpotManager.get().createSpot()
    }
    private val adLoader: Lazy<FyberInitializer> = lazy {
        FyberInitializer()
    }

    override fun initialize(
            activity: Activity,
            data: LegislationData,
            resultCallback: (Any?) -> Any?,
            deferredCallback: (Any?) -> Any?,
    ) {
        adLoader.value.initialize(
                activity,
                placementData.value.appId,
                resultCallback,
                deferredCallback
        )
    }

    override fun destroy() {
        // Reading each lazy value creates the object if it was never used, so destroy before
        // loadAd builds a spot and a controller only to destroy them.
        adSpot.value.destroy()
        controller.value.destroy()
        callback = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        this.callback = callback

        adSpot.value.apply {
            // A weak reference, so the spot's listener does not keep this adapter alive.
            setRequestListener(InterstitialRequestListener(WeakReference(this@InterstitialAd2)))
            addUnitController(controller.value)
            requestAd(InneractiveAdRequest(placementData.value.slotId))
        }
    }

    override fun show(activity: Activity) {
        // onShown is reported right after controller.show is called, not from an SDK event; when
        // the spot is not ready, nothing is shown and the not-ready message is passed with the
        // callback.
        if (adSpot.value.isReady) {
            controller.value.show(activity)
            callback?.onShown()
        } else {
            callback?.apply {
                f0_2.v(1, "Fyber not ready to show interstitial ad.", this)
            }
        }
    }
}
