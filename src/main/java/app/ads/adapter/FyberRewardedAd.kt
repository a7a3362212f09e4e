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
import ads.banner.LegislationData
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.adapter2.AdAdapter
import androidx.fragment.app.f0_2
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import fyber.adapter.FyberAdapterUtils
import fyber.adapter.SdkCoroutine
import navidad.factories.FactorySupplier
import navidad.factories.SdkObjectSupplier
import coroutines.CoroutineLauncher
import coroutines.Dispatchers
import errors.AdError2
import errors.AdErrorCode

/**
 * Rewarded unit that uses two fullscreen controllers on one ad spot, all created lazily on first
 * use.
 */
class FyberRewardedAd(
    override val creativeApi: CreativeApi,
    private val placements: Map<*, *>
) : AdUnit, AdLoader, AdShower, AdAdapter {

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

    var adListener: AdCallback? = null
    private val impactFactoryInfo by lazy(FactorySupplier(this, 26))
    private val fullScreenUnit by lazy(SdkObjectSupplier(27))
    private val spot by lazy(SdkObjectSupplier(28))
    private val fullscreenVideoContentController by lazy(SdkObjectSupplier(29))
    override fun initialize(
        activity: Activity,
        data: LegislationData,
        ctx: AdResultCallback?,
        deferredCallback: DeferredCallback?
    ) {
        (initializer as FyberInitializer).initialize(
            activity, (impactFactoryInfo as FyberPlacementData).appId, ctx, deferredCallback
        )
    }

    override suspend fun initialiseSdk(activity: Activity): Any? {
        FyberAdapterUtils.creativeApi
        return CoroutineLauncher.withContext(Dispatchers.dispatcher, SdkCoroutine(2, null))
    }

    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * The teardown order is spot, unit controller, then video content controller. adListener is
     * cleared early, so a later show sends no callbacks.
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
        // Only a RenderedAd payload carries a creative. Other payloads fail through onLoadFailed
        // without touching the SDK objects.
        when (adLoadParams) {
            is RenderedAd -> {
                adListener = adCallback
                // The same listener takes load results, display events and the reward, so
                // onRewarded reaches the same weakly held callback as the other events.
                val listener = FullscreenAdListener(WeakReference(adCallback))
                val unit = fullScreenUnit as InneractiveFullscreenUnitController
                unit.setEventsListener(listener)
                unit.setRewardedListener(listener)
                // The video content controller joins the unit before the unit joins the spot. All
                // wiring is finished before loadAd starts the request.
                unit.addContentController(fullscreenVideoContentController as InneractiveFullscreenVideoContentController)
                val adSpot = spot as InneractiveAdSpot
                adSpot.addUnitController(fullScreenUnit as InneractiveFullscreenUnitController)
                adSpot.setRequestListener(listener)
                adSpot.loadAd(adLoadParams.creative)
            }

            else -> adCallback.onLoadFailed(AdError2(AdErrorCode.OTHER, "Unsupported loading payload"))
        }
    }

    override fun show(activity: Activity) {
        // When the spot is not ready, onShowStarted is not sent and the controller's show is never
        // called.
        if (!(spot as InneractiveAdSpot).isReady) {
            adListener?.let {
                f0_2.v(1, "Fyber not ready to show rewarded ad.", it)
            }
            return
        }
        // onShowStarted is sent before the SDK show call, ahead of any shown, impression or reward
        // event.
        adListener?.onShowStarted()
        (fullScreenUnit as InneractiveFullscreenUnitController).show(activity)
    }
}
