/*
 * Manages one banner placement. initialize sets up the SDK once per process through a flag shared
 * with the other adapters. loadAd creates an h_2 view, attaches a banner event proxy and passes
 * the view the placement id, and show returns that view for display. The activity is held only
 * weakly, so once it has been collected show reports failure through the stored callback and
 * returns null. destroy drops the view and the reference.
 */
package superawesome.adapters

import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.Initialized
import androidx.fragment.app.f0_2
import ads.bidding.LoadState
import com.ixtenix.inventory.navidad.adapters.superawesome.placements.PlacementData
import Tr.h_2
import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

class BannerAdapter(
    placements: Map<String, Any>,
    private val preloadEnabled: Boolean = false
) :
    ads.bidding.BannerAdapter, AdAdapter {
    private val placementData: PlacementData by lazy { PlacementData.fromMap(placements) }

    private var banner: h_2? = null
    /**
     * Weak so that an adapter kept in memory does not also keep a finished activity alive.
     */
    private var activityRef: WeakReference<Activity?>? = null
    private var callback: BannerCallback? = null
    fun isPreloadEnabled(): Boolean {
        return preloadEnabled
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        loaded: (Any?) -> Any?,
        deferred: (Any?) -> Any?
    ) {
        // The flag is process-wide, so only the first adapter of any format to initialize runs the
        // SDK setup; later calls report Initialized.
        if (!SdkInitFlag.initialized) {
            Tr.a_2.b(activity.application)
            SdkInitFlag.initialized = true

            // Reports the fresh SDK initialization to the caller
            loaded(LoadState.Loaded())
        } else {
            loaded(Initialized)
        }
    }

    override fun destroy() {
        banner = null
        activityRef?.let {
            it.clear()
        }
        activityRef = null
    }

    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, params: AdLoadParams) {
        // Throws ClassCastException unless the callback is a BannerCallback.
        this.callback = adCallback as BannerCallback
        this.activityRef = WeakReference(activity)
        val banner = h_2(activity)
        banner.setListener(SaEventProxy(adCallback))
        banner.c(placementData.id)
        this.banner = banner
    }

    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes

    fun getBannerMaxSize(activity: Activity): BannerSize2? = BannerSizes

    override fun show(): View? {
        val activity = activityRef?.get()
        if (activity == null) {
            callback?.let { f0_2.u(1, "Banner ad not available", it) }
            return null
        }

        callback?.onShowStarted()
        return banner?.takeIf { it.d != null }?.also {
            it.d(activity)
        }
    }
}
