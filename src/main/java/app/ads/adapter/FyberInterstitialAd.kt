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
 * Interstitial unit that uses one fullscreen controller on one ad spot, both created lazily on
 * first use.
 */
class FyberInterstitialAd(
    override val creativeApi: CreativeApi,
    private val placements: Map<*, *>
) : AdUnit {

    private val placementData: FyberPlacementData by lazy { FyberPlacementData.fromPlacements(placements) }
    private val initializer: FyberInitializer by lazy { FyberInitializer() }
    private val adSpot: InneractiveAdSpot by lazy { InneractiveAdSpotManager.get().createSpot() }
    private val controller: InneractiveFullscreenUnitController by lazy { InneractiveFullscreenUnitController() }

    fun loadAd(
        activity: Activity,
        adCallback: AdCallback,
        loadAdMetadata: MarkupPayload
    ) {
        // Removing earlier controllers and resetting this one keeps repeated loads from stacking
        // controllers on the spot.
        adSpot.removeAllUnitControllers()
        controller.reset()
        val controller = controller
        // Each load gets a new listener that holds this load's callback weakly.
        val listener = FullscreenListener(WeakReference(adCallback))
        adSpot.setRequestListener(listener)
        controller.setEventsListener(listener)
        adSpot.addUnitController(controller)
        // The listener and controller are attached before the request, so its outcome reaches the
        // callback.
        adSpot.loadAd(loadAdMetadata.markup)
    }

    fun isReady(): Boolean = adSpot.isReady

    /**
     * The controller is destroyed first, then the spot.
     */
    fun destroy() {
        controller.destroy()
        adSpot.destroy()
    }

    fun initialize(
        activity: Activity,
        loadAdMetadata: AdapterData,
        onInit: InitCallback?,
        callback: InitErrorCallback?
    ) {
        initializer.initialize(
            activity,
            placementData.appId,
            onInit,
            callback
        )
    }

    suspend fun prepare(
        activity: Activity
    ): Any? = withContext(
        b0_2.a,
        FyberPrepareBlock()
    )
}
