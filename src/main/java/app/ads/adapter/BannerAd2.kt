package app.ads.adapter

import adcallbacks.BannerAdCallback
import adcallbacks.InitCallback
import adcallbacks.InitErrorCallback
import adcomponents.AdComponent
import adcore.AdapterData
import adcore.BannerSize
import ads.banner.CreativeApi
import adcore.DefaultBannerSize
import aderrors.AdLoadError
import aderrors.AdLoadErrorType
import ads.bidding.AdCallback
import ads.BannerAdUnit
import ads.BannerSizeProvider
import ads.LoadPayload
import ads.MarkupPayload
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
import nq.b0_2

class BannerAd2(
    private val placements: Map<*, *>,
    override val creativeApi: CreativeApi,
    override val isBidding: Boolean,
    override val isMediated: Boolean = false
) : BannerAdUnit, BannerSizeProvider, AdComponent {

    /**
     * The SDK objects are created lazily, so constructing the unit touches no SDK state.
     */
    private val placementData: FyberPlacementData by lazy { FyberPlacementData.fromPlacements(placements) }
    private val unitController: InneractiveAdViewUnitController by lazy { InneractiveAdViewUnitController() }
    private val adSpot: InneractiveAdSpot by lazy { InneractiveAdSpotManager.get().createSpot() }
    private var adCallback: BannerAdCallback? = null
    private val initializer: FyberInitializer by lazy { FyberInitializer() }
    private var bannerView: LinearLayout? = null

    override fun initialize(
        activity: Activity,
        data: AdapterData,
        onInit: InitCallback?,
        onError: InitErrorCallback?
    ) {
        initializer.initialize(
            activity,
            placementData.appId,
            onInit,
            onError
        )
    }

    /**
     * Both sizes are the fixed default, whatever the activity.
     */
    override fun getBannerSize(activity: Activity): BannerSize = DefaultBannerSize

    fun getBannerMaxSize(activity: Activity): BannerSize = DefaultBannerSize

    override suspend fun prepare(
        activity: Activity
    ): Any? = withContext(
        b0_2.a,
        FyberPrepareBlock()
    )

    /**
     * The view is bound only when the spot is ready. Otherwise the callback, if any, gets a
     * not-ready report and no view is returned.
     */
    override fun show(): View? =
        if (adSpot.isReady) {
            unitController.bindView(bannerView)
            adCallback?.onBannerShown()
            bannerView
        } else {
            adCallback?.let { f0_2.u(1, "Fyber not ready to show banner ad.", it) }
            null
        }


    override suspend fun load(
        activity: Activity,
        callback: AdCallback,
        payload: LoadPayload
    ) {
        when (payload) {
            is MarkupPayload -> {
                // Throws ClassCastException unless the caller passes a BannerAdCallback.
                adCallback = callback as BannerAdCallback
                // The listener holds the callback weakly. adCallback keeps the strong reference
                // until destroy.
                val bannerListener = BannerListener(WeakReference<AdCallback>(callback))
                // The listeners and the controller are attached before loadAd, so the request's
                // outcome reaches the callback.
                unitController.setEventsListener(bannerListener)
                adSpot.addUnitController(unitController)
                adSpot.setRequestListener(bannerListener)
                adSpot.loadAd(payload.markup)
                // The container is created in the same step as the request, so a later show() has
                // a view to bind.
                this.bannerView = LinearLayout(activity)
            }

            else -> {
                (callback as BannerAdCallback).onLoadFailed(
                    AdLoadError(AdLoadErrorType.OTHER, "Unsupported loading payload")
                )
            }
        }
    }

    /**
     * Drops the view and callback references, so neither is kept alive by this unit after destroy.
     */
    override fun destroy() {
        this.adSpot.destroy()
        this.bannerView = null
        this.adCallback = null
        this.unitController.destroy()
    }

}
