/*
 * Shows Vungle banners that can load either a bid's markup or a plain placement, and forwards
 * their events through a weakly held callback. initialize and prepare go through VungleSdkHelper,
 * loadAd builds and stores the view, show returns it, and destroy releases it. loadAd must run
 * before show returns anything but null.
 */
package vungle

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.RenderedAd
import ads.mintegral.adapter.AdEventForwarder
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import java.lang.ref.WeakReference

/**
 * enabled is reported by isEnabled, and adaptiveEnabled, which defaults to false, is reported by
 * isAdaptive.
 */
class VungleMaxBannerAdapter(
    private val enabled: Boolean,
    placements: Map<*, *>,
    private val adaptiveEnabled: Boolean = false
) : BannerAdapter {

    //region properties
    private val placementData = lazy {
        VunglePlacementData.fromMap(placements)
    }

    private var bannerCallback: BannerCallback? = null
    private var bannerView: VungleBannerView? = null
    private val adapterInfo: CreativeApi = VungleSdkHelper.adapterInfo
    //endregion

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        extra: (Any?) -> Any?
    ) {
        VungleSdkHelper.initialize(activity, placementData.value, callback, extra)
    }

    fun isAdaptive(): Boolean = adaptiveEnabled
    /**
     * The normal size and the maximum size both return the same BannerSizes object.
     */
    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes
    fun getBannerMaxSize(activity: Activity): BannerSize2 = BannerSizes

    override suspend fun prepare(activity: Activity): Any? =
        VungleSdkHelper.fetchBidToken(activity)

    fun isEnabled(): Boolean = enabled
    fun getAdapterInfo(): CreativeApi = adapterInfo

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // If the callback is not a BannerCallback, this cast throws ClassCastException before any
        // view is created.
        bannerCallback = callback as BannerCallback

        // Markup is used only when params is a RenderedAd. Any other params cause a plain load().
        val adMarkup =
            if (params is RenderedAd) params.creative
            else null

        val view = VungleBannerView(
            activity.applicationContext,
            placementData.value.placement,
            VungleAdSize.BANNER
        ).apply {
            // The forwarder holds the callback weakly, so load events stop once the callback has
            // been collected.
            adListener = AdEventForwarder(3, WeakReference(callback))
            if (adMarkup != null) load(adMarkup) else load()
        }

        bannerView = view
    }

    /**
     * The view is returned whether or not its load succeeded. When it is null, the stored callback
     * gets a failure through f0_2.u.
     */
    override fun show(): View? {
        val view = bannerView
        if (view != null) {
            bannerCallback?.onShown()
        } else {
            bannerCallback?.let {
                f0_2.u(1, "Vungle failed to show ad. View was empty.", it)
            }
        }
        return view
    }

    /**
     * bannerCallback is not cleared here and stays held until the next loadAd.
     */
    override fun destroy() {
        bannerView?.finishAd()
        bannerView?.adListener = null
        bannerView = null
    }
}
