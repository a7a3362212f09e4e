package app.ads.adapter

import adcallbacks.InitCallback
import adcallbacks.InitErrorCallback
import adcore.AdapterData
import ads.banner.CreativeApi
import ads.bidding.AdCallback
import ads.AdUnit
import ads.MarkupPayload
import android.app.Activity
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import fyber.adapter.FyberInitializer
import fyber.FyberPrepareBlock
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext
import nq.b0_2

/**
 * Rewarded unit that uses two fullscreen controllers on one ad spot, all created lazily on first
 * use.
 */
class FyberRewardedAd(
    override val creativeApi: CreativeApi,
    private val placements: Map<*, *>
) : AdUnit {

    private val placementData: FyberPlacementData by lazy { FyberPlacementData.fromPlacements(placements) }
    private val initializer: FyberInitializer by lazy { FyberInitializer() }
    private val adSpot: InneractiveAdSpot by lazy { InneractiveAdSpotManager.get().createSpot() }
    private val controller: InneractiveFullscreenUnitController by lazy { InneractiveFullscreenUnitController() }
    private val videoContentController: InneractiveFullscreenUnitController by lazy { InneractiveFullscreenUnitController() }

    fun loadAd(activity: Activity, adCallback: AdCallback, loadAdMetadata: MarkupPayload) {
        // Removing earlier controllers and resetting both keeps repeated loads from stacking
        // controllers on the spot.
        adSpot.removeAllUnitControllers()
        controller.reset()
        videoContentController.reset()
        val videoContentController = videoContentController
        val controller = controller
        val listener = FullscreenListener(WeakReference(adCallback))
        // videoContentController is attached before controller. Both share one listener that holds
        // the callback weakly.
        adSpot.addUnitController(videoContentController)
        adSpot.addUnitController(controller)
        adSpot.setRequestListener(listener)
        videoContentController.setEventsListener(listener)
        controller.setEventsListener(listener)
        // The request starts only after both controllers and all listeners are in place.
        adSpot.loadAd(loadAdMetadata.markup)
    }

    fun isReady(): Boolean = adSpot.isReady

    fun destroy() {
        videoContentController.destroy()
    }

    fun initialize(activity: Activity, loadAdMetadata: AdapterData, onInit: InitCallback?, callback: InitErrorCallback?) {
        initializer.initialize(
            activity,
            placementData.appId,
            onInit,
            callback
        )
    }

    suspend fun prepare(activity: Activity): Any? =
        withContext(
            b0_2.a,
            FyberPrepareBlock()
        )
}
