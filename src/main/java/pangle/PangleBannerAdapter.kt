/*
 * Loads and shows a Pangle banner for the mediation layer. initialize starts the Pangle SDK unless
 * it already reports success. loadAd stores the callback and requests a banner whose listener
 * holds this adapter weakly, fills bannerAd and signals onLoaded. show then hands back the banner
 * view. Before a successful load, show reports an error and returns null, and getBannerSize falls
 * back to BannerSizes.
 */
package pangle

import utils.AdSizeUtils

import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.ExactSize
import ads.banner.LegislationData

import ads.adapter.BannerCallback

import ads.adapter2.AdAdapter

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized

import ads3.AppServices

import androidx.fragment.app.f0_2

import pangle.sdk.InitState
import pangle.sdk.PangleInitCallback

import pangle.placement.PlacementData

import android.app.Activity
import android.view.View

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

import java.lang.ref.WeakReference

internal class PangleBannerAdapter(
    placements: Map<*, *>,
    appServices: AppServices,
    private val autoRefresh: Boolean = true
) : BannerAdapter, AdAdapter {

    /**
     * Parsed once at construction; it supplies the app id for SDK init and the placement id for
     * every load.
     */
    private val placementData = PlacementData.parse(placements)

    var callback: BannerCallback? = null
    /**
     * Written by PangleBannerLoadListener when a load succeeds; read by show and getBannerSize.
     */
    var bannerAd: PAGBannerAd? = null

    fun isAutoRefresh(): Boolean = autoRefresh

    override fun initialize(
        activity: Activity,
        settings: LegislationData,
        onComplete: (Any?) -> Any?,
        onInit: (Any?) -> Any?
    ) {
        // onInit is signalled first in every case. If the SDK already reports success, onComplete
        // runs at once and no second init starts.
        onInit(InitState)
        if (PAGSdk.isInitSuccess()) {
            onComplete(Initialized)
            return
        }

        val config = PAGConfig.Builder()
            .appId(placementData.appId)
            .build()

        // PangleInitCallback receives onComplete and reports the asynchronous init result through
        // it.
        PAGSdk.init(activity, config, PangleInitCallback(onComplete))
    }

    override fun destroy() {
        bannerAd?.destroy()
        callback = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // Throws ClassCastException if the caller passes an AdCallback that is not a
        // BannerCallback.
        this.callback = callback as BannerCallback

        // A null adaptiveSizeAllowed counts as false. Only an explicit true selects the anchored
        // adaptive size for the current screen width; otherwise the fixed 320x50 size is used.
        val useAdaptiveSize = params.renderingSettings.adaptiveSizeAllowed == true
        val bannerSize = if (useAdaptiveSize) {
            val screenWidthDp = AdSizeUtils.toBannerWidth(AppServices.getScreenWidth(activity))
            PAGBannerSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidthDp)
        } else {
            PAGBannerSize.BANNER_W_320_H_50
        }

        val request = PAGBannerRequest(bannerSize)
        // The listener gets a weak reference, so a pending load does not keep a discarded adapter
        // reachable, and a result arriving after collection is dropped.
        PAGBannerAd.loadAd(
            placementData.placementId,
            request,
            PangleBannerLoadListener(WeakReference(this))
        )
    }

    override fun show(): View? {
        val banner = bannerAd
        if (banner == null) {
            callback?.let { f0_2.u(3, "Pangle failed to show ad. No banner ad was ready.", it) }
            return null
        }

        // The interaction listener is attached only at show time, with the callback held weakly.
        // onShown fires before the view is returned.
        banner.setAdInteractionListener(PangleBannerInteractionListener(WeakReference(callback)))
        callback?.onShown()

        return banner.bannerView
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        // Before a banner has loaded, the generic BannerSizes value is returned in place of exact
        // dimensions.
        val pangleSize = bannerAd?.bannerSize ?: return BannerSizes
        return ExactSize(pangleSize.width, pangleSize.height)
    }

}
