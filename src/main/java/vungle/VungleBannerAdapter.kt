/*
 * Shows Vungle banners as a fixed-size VungleBannerView for a placement parsed from a map.
 * initialize hands SDK start-up to VungleSdkHelper, loadAd builds and stores the view, show
 * returns it, and destroy tears it down. The caller's AdCallback is reachable only through the
 * listener bridge, which holds it weakly, so show can report to it only while it is still alive.
 */
package vungle

import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import adview.AdListenerBridge
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import java.lang.ref.WeakReference

class VungleBannerAdapter(placements: Map<*, *>, private val enabled: Boolean = false) :
    BannerAdapter {

    /**
     * The map is parsed as soon as the adapter is built, not lazily as in the other adapters.
     */
    private val placementData = VunglePlacementData.fromMap(placements)

    private var bannerView: VungleBannerView? = null
    private var bannerListener: AdListenerBridge? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        extra: (Any?) -> Any?
    ) {
        VungleSdkHelper.initialize(activity, placementData, callback, extra)
    }

    /**
     * finishAd runs first, then the listener is detached so no late events reach the bridge, and
     * then both references are dropped.
     */
    override fun destroy() {
        bannerView?.finishAd()
        bannerView?.adListener = null
        bannerView = null
        bannerListener = null
    }

    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes
    /**
     * Reports the constructor flag, which is false unless the caller passes true.
     */
    fun isAdaptive(): Boolean = enabled

    /**
     * The listener is attached inside apply before load(), so every load event goes through the
     * bridge. The bridge is also kept in bannerListener, which is how show finds the callback
     * later.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        val view = VungleBannerView(
            activity.applicationContext,
            placementData.placement,
            VungleAdSize.BANNER
        ).apply {
            val bridge = AdListenerBridge(5, WeakReference(callback))
            bannerListener = bridge
            adListener = bridge
            load()
        }
        // The view is stored right after load() is called, so show can return it even if the load
        // has not finished or has failed.
        bannerView = view
    }

    /**
     * If the weakly held callback has been collected, neither the shown event nor the failure is
     * reported. The view or null is still returned either way.
     */
    override fun show(): View? {
        val view = bannerView
        if (view != null) {
            (bannerListener?.callbackRef?.get() as AdCallback?)?.onShown()
        } else {
            (bannerListener?.callbackRef?.get() as AdCallback?)?.let { f0_2.v(1, "Vungle failed to show ad. View was empty.", it) }
        }
        return view
    }
}
