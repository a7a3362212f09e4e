/*
 * Adapts the Fyber inneractive SDK to the app's BannerAdapter contract. initialize passes the
 * placement's appId to FyberInitializer. loadAd attaches a request listener and a view unit
 * controller to an ad spot, then requests the placement's slotId. show binds the loaded ad into a
 * LinearLayout created during loadAd. BannerRequestListener shares the callback and unit
 * controller: it reports the load result and attaches BannerEventsListener. Calls run in the order
 * initialize, loadAd, show, destroy, and every SDK object is created lazily on first read.
 */
package ads.fyber

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.f0_2
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import fyber.adapter.FyberInitializer
import java.lang.ref.WeakReference

internal class BannerAd2(
        private val placements: Map<String, @JvmSuppressWildcards Any?>,
        val isAutoRefresh: Boolean = false,
) : BannerAdapter {

    /**
     * Set by loadAd and cleared by destroy, and read by BannerRequestListener through its weak
     * reference, so a null here makes load results go nowhere.
     */
    internal var callback: BannerCallback? = null
    private var container: LinearLayout? = null
    /**
     * Parsed from placements on first read, so a malformed map fails in initialize or loadAd
     * rather than at construction.
     */
    private val placementData: Lazy<FyberPlacementData> = lazy {
        FyberPlacementData.fromMap(placements)
    }
    internal val unitController: Lazy<InneractiveAdViewUnitController> = lazy {
        InneractiveAdViewUnitController()
    }
    /**
     * Created on first read; destroy reads it too, so destroying before any load creates a spot
     * only to destroy it.
     */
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
        unitController.value.unbindView(container)
        adSpot.value.destroy()
        container = null
        callback = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // The cast throws ClassCastException when the caller passes an AdCallback that is not a
        // BannerCallback.
        this.callback = callback as BannerCallback

        adSpot.value.apply {
            // The listener holds this adapter weakly, so the spot does not keep a discarded
            // adapter alive, and results for a collected adapter are dropped.
            setRequestListener(BannerRequestListener(WeakReference(this@BannerAd2)))
            addUnitController(unitController.value)
            requestAd(InneractiveAdRequest(placementData.value.slotId))
        }

        // The container exists only after loadAd; until then show always returns null.
        container = LinearLayout(activity)
    }

    fun getBannerMaxSize(activity: Activity): BannerSize2 = BannerSizes

    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes

    override fun show(): View? {
        // Returns the container only when it exists and the spot reports isReady, binding the ad
        // and reporting onShown; otherwise the run branch passes the not-ready message with the
        // callback and returns null.
        return container?.takeIf { adSpot.value.isReady }
            ?.also {
                unitController.value.bindView(it)
                callback?.onShown()
            } ?: run {
            callback?.apply {
                f0_2.u(1, "Fyber not ready to show banner ad.", this)
            }
            null
        }
    }
}
