/*
 * Interstitial ad unit over the Inneractive SDK that loads only pre-rendered bid creatives into
 * one lazily created spot and full-screen controller. loadAd stores the callback strongly in
 * adListener for show, and gives a FullscreenListener a weak reference to the same callback for
 * SDK events. show checks the spot before anything is displayed, and destroy tears down the spot
 * and controller and clears the stored callback. The expected order is initialize, loadAd, then
 * show.
 */
package app.ads.adapter

import ads.banner.CreativeApi
import ads.bidding.AdCallback
import ads.AdUnit
import android.app.Activity
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import fyber.adapter.FyberInitializer
import fyber.FyberPrepareBlock
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import ads.banner.LegislationData
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import ads.adapter2.AdAdapter
import androidx.fragment.app.f0_2
import ads.errors.AdError2
import ads.errors.AdErrorCode

class FyberInterstitialAd(
    private val creativeApi: CreativeApi,
    private val placements: Map<String, String>
) : AdUnit, AdLoader, AdShower, AdAdapter {

    override fun getCreativeApi(): CreativeApi = creativeApi

    private val placementData: FyberPlacementData by lazy { FyberPlacementData.fromMap(placements) }
    private val initializer: FyberInitializer by lazy { FyberInitializer() }
    private val adSpot: InneractiveAdSpot by lazy { InneractiveAdSpotManager.get().createSpot() }
    private val controller: InneractiveFullscreenUnitController by lazy { InneractiveFullscreenUnitController() }

    /**
     * Delegates to the spot's readiness, the same check that show uses.
     */
    fun isReady(): Boolean = adSpot.isReady

    /** The bidder token that Fyber's bid in the auction needs. */
    override suspend fun prepare(
        activity: Activity
    ): Any? = withContext(
        Dispatchers.IO,
        FyberPrepareBlock()
    )

    var adListener: AdCallback? = null
    /**
     * These aliases resolve to the same lazy instances as the fields above, so initialize, loadAd,
     * show and destroy all operate on one spot and one controller.
     */
    private val impactFactoryInfo by lazy { placementData }
    private val fullScreenUnit by lazy { controller }
    private val spot by lazy { adSpot }
    override fun initialize(
        activity: Activity,
        data: LegislationData,
        ctx: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?
    ) {
        (initializer as FyberInitializer).initialize(
            activity, (impactFactoryInfo as FyberPlacementData).appId, ctx, deferredCallback
        )
    }

    fun isAvailable(): Boolean {
        return true
    }

    /**
     * The spot is destroyed first, then the stored callback is dropped, then the controller is
     * destroyed.
     */
    override fun destroy() {
        (spot as InneractiveAdSpot).destroy()
        adListener = null
        (fullScreenUnit as InneractiveFullscreenUnitController).destroy()
    }

    override suspend fun loadAd(
        activity: Activity,
        adCallback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // Only a RenderedAd payload carries a creative; any other payload fails the load at once
        // with OTHER, and no SDK call is made.
        when (adLoadParams) {
            is RenderedAd -> {
                adListener = adCallback
                val listener = FullscreenListener(WeakReference(adCallback))
                (fullScreenUnit as InneractiveFullscreenUnitController).setEventsListener(listener)
                val adSpot = spot as InneractiveAdSpot
                // The controller and request listener must be attached before loadAd so that
                // success or failure reaches the FullscreenListener.
                adSpot.addUnitController(fullScreenUnit as InneractiveFullscreenUnitController)
                adSpot.setRequestListener(listener)
                adSpot.loadAd(adLoadParams.creative)
            }

            else -> adCallback.onLoadFailed(AdError2(AdErrorCode.OTHER, "Unsupported loading payload"))
        }
    }

    /**
     * When the spot is not ready, the stored callback is passed to the failure helper and nothing
     * is shown; otherwise onShowStarted fires before the controller displays the ad.
     */
    override fun show(activity: Activity) {
        if (!(spot as InneractiveAdSpot).isReady) {
            adListener?.let {
                f0_2.v(1, "Fyber not ready to show interstitial ad.", it)
            }
            return
        }
        adListener?.onShowStarted()
        (fullScreenUnit as InneractiveFullscreenUnitController).show(activity)
    }
}
