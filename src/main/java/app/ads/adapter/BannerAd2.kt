/*
 * Wraps an Inneractive ad spot and view unit controller as a banner ad unit that loads only from a
 * pre-rendered bid creative. The lazily built spot, controller and initializer are shared by every
 * call on one instance. loadAd wires a BannerListener to both the controller and the spot, starts
 * the request, and creates the empty LinearLayout that show later binds the ad into. The expected
 * order is initialize, loadAd, show once the spot is ready, then destroy to release the spot, the
 * controller and the held references.
 */
package app.ads.adapter

import ads.adapter.BannerCallback as BannerAdCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2 as BannerSize
import ads.banner.BannerSizes as DefaultBannerSize
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.errors.AdError2 as AdLoadError
import ads.errors.AdErrorCode as AdLoadErrorType
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams as LoadPayload
import ads.bidding.BannerAdapter
import ads.bidding.RenderedAd as MarkupPayload
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.f0_2
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import fyber.adapter.FyberInitializer
import fyber.FyberPrepareBlock
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class BannerAd2(
    private val placements: Map<String, String>,
    private val creativeApi: CreativeApi,
    val isBidding: Boolean,
    val isMediated: Boolean = false
) : BannerAdapter, AdAdapter {

    override fun getCreativeApi(): CreativeApi = creativeApi

    /**
     * Parsed from the placements map on first access; initialize is the only reader, and it uses
     * just the appId.
     */
    private val placementData: FyberPlacementData by lazy { FyberPlacementData.fromMap(placements) }
    private val unitController: InneractiveAdViewUnitController by lazy { InneractiveAdViewUnitController() }
    /**
     * Created on first access and then shared by loadAd, show and destroy, so there is one spot
     * per adapter instance.
     */
    private val adSpot: InneractiveAdSpot by lazy { InneractiveAdSpotManager.get().createSpot() }
    private var adCallback: BannerAdCallback? = null
    private val initializer: FyberInitializer by lazy { FyberInitializer() }
    /**
     * Created by loadAd and handed to the controller in show; it is null before any load and after
     * destroy.
     */
    private var bannerView: LinearLayout? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        onInit: (Any?) -> Any?,
        onError: (Any?) -> Any?
    ) {
        initializer.initialize(
            activity,
            placementData.appId,
            onInit,
            onError
        )
    }

    /**
     * Both size getters ignore the activity and return the same fixed default.
     */
    override fun getBannerSize(activity: Activity): BannerSize = DefaultBannerSize

    fun getBannerMaxSize(activity: Activity): BannerSize = DefaultBannerSize

    /**
     * Runs the prepare block on the IO dispatcher and returns whatever that block yields.
     */
    override suspend fun prepare(
        activity: Activity
    ): Any? = withContext(
        Dispatchers.IO,
        FyberPrepareBlock()
    )

    /**
     * Returns the container only when the spot reports ready; otherwise the callback is passed to
     * the failure helper and null is returned, so callers must handle a null view.
     */
    override fun show(): View? =
        if (adSpot.isReady) {
            unitController.bindView(bannerView)
            adCallback?.onShown()
            bannerView
        } else {
            adCallback?.let { f0_2.u(1, "Fyber not ready to show banner ad.", it) }
            null
        }


    override suspend fun loadAd(
        activity: Activity,
        callback: AdCallback,
        payload: LoadPayload
    ) {
        when (payload) {
            is MarkupPayload -> {
                // This cast throws ClassCastException when the supplied AdCallback is not a banner
                // callback.
                adCallback = callback as BannerAdCallback
                // The listener holds the callback weakly, so events that arrive after the callback
                // is collected are dropped instead of keeping it alive.
                val bannerListener = BannerListener(WeakReference<AdCallback>(callback))
                unitController.setEventsListener(bannerListener)
                // The controller and listeners are attached before the load starts so the request
                // result reaches the listener.
                adSpot.addUnitController(unitController)
                adSpot.setRequestListener(bannerListener)
                adSpot.loadAd(payload.creative)
                // The container is created after the request starts; show binds the ad into it
                // once the spot is ready.
                this.bannerView = LinearLayout(activity)
            }

            else -> {
                (callback as BannerAdCallback).onLoadFailed(
                    AdLoadError(AdLoadErrorType.OTHER, "Unsupported loading payload")
                )
            }
        }
    }

    override fun destroy() {
        this.adSpot.destroy()
        this.bannerView = null
        // Clearing the callback means a later show has no callback to notify through this field.
        this.adCallback = null
        this.unitController.destroy()
    }

}
