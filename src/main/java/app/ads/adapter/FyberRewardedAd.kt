/*
 * Rewarded ad unit over the Inneractive SDK, built like the interstitial unit but with a video
 * content controller added to the full-screen controller and a listener that also receives
 * rewarded events. The spot, controllers and initializer are created lazily once per instance and
 * shared by loadAd, show and destroy. loadAd accepts only pre-rendered bid creatives, keeps the
 * callback strongly for show and gives the listener a weak reference. show refuses to display
 * until the spot is ready, and destroy releases the spot and every controller and clears the
 * callback.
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
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import ads.errors.AdError2
import ads.errors.AdErrorCode

class FyberRewardedAd(
    private val creativeApi: CreativeApi,
    private val placements: Map<String, String>
) : AdUnit, AdLoader, AdShower, AdAdapter {

    override fun getCreativeApi(): CreativeApi = creativeApi

    private val placementData: FyberPlacementData by lazy { FyberPlacementData.fromMap(placements) }
    private val initializer: FyberInitializer by lazy { FyberInitializer() }
    private val adSpot: InneractiveAdSpot by lazy { InneractiveAdSpotManager.get().createSpot() }
    private val controller: InneractiveFullscreenUnitController by lazy { InneractiveFullscreenUnitController() }
    private val videoContentController: InneractiveFullscreenUnitController by lazy { InneractiveFullscreenUnitController() }

    fun isReady(): Boolean = adSpot.isReady

    /** The bidder token that Fyber's bid in the auction needs. */
    override suspend fun prepare(activity: Activity): Any? =
        withContext(
            Dispatchers.IO,
            FyberPrepareBlock()
        )

    var adListener: AdCallback? = null
    private val impactFactoryInfo by lazy { placementData }
    private val fullScreenUnit by lazy { controller }
    private val spot by lazy { adSpot }
    /**
     * This video content controller is the one that loadAd attaches to the full-screen controller.
     */
    private val fullscreenVideoContentController by lazy { InneractiveFullscreenVideoContentController() }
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
     * Reading the lazy controllers here creates any that were never used, just before they are
     * destroyed.
     */
    override fun destroy() {
        (spot as InneractiveAdSpot).destroy()
        adListener = null
        (fullScreenUnit as InneractiveFullscreenUnitController).destroy()
        (fullscreenVideoContentController as InneractiveFullscreenVideoContentController).destroy()
        videoContentController.destroy()
    }

    override suspend fun loadAd(
        activity: Activity,
        adCallback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // Any payload that is not a RenderedAd fails at once with OTHER, and no SDK call is made.
        when (adLoadParams) {
            is RenderedAd -> {
                adListener = adCallback
                // A single listener object serves as the events, rewarded and request listener,
                // and holds the callback weakly.
                val listener = FullscreenAdListener(WeakReference(adCallback))
                val unit = fullScreenUnit as InneractiveFullscreenUnitController
                unit.setEventsListener(listener)
                unit.setRewardedListener(listener)
                // The content controller is added before the unit is attached to the spot and the
                // load starts.
                unit.addContentController(fullscreenVideoContentController as InneractiveFullscreenVideoContentController)
                val adSpot = spot as InneractiveAdSpot
                adSpot.addUnitController(fullScreenUnit as InneractiveFullscreenUnitController)
                adSpot.setRequestListener(listener)
                adSpot.loadAd(adLoadParams.creative)
            }

            else -> adCallback.onLoadFailed(AdError2(AdErrorCode.OTHER, "Unsupported loading payload"))
        }
    }

    /**
     * When the spot is not ready, the stored callback is passed to the failure helper and the
     * method returns; when it is ready, onShowStarted fires and then the ad is shown.
     */
    override fun show(activity: Activity) {
        if (!(spot as InneractiveAdSpot).isReady) {
            adListener?.let {
                f0_2.v(1, "Fyber not ready to show rewarded ad.", it)
            }
            return
        }
        adListener?.onShowStarted()
        (fullScreenUnit as InneractiveFullscreenUnitController).show(activity)
    }
}
