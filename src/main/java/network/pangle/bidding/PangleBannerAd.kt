/*
 * Adapts the Pangle banner SDK to the BannerAdapter bidding interface. initialize starts the SDK
 * only when it is not already initialized, prepare suspends until the bidding-token callback
 * resumes it, and loadAd hands the winning bid's creative to PAGBannerAd.loadAd.
 * PangleBannerHbListener holds the adapter weakly; it writes the loaded ad into pangleBanner and
 * reports through cb, which loadAd stored. getBannerSize, show and destroy read pangleBanner, so
 * they act on a real ad only after that listener has fired.
 */
package network.pangle.bidding

import ads.banner.BannerSizes
import ads.banner.BannerSize2
import ads.banner.CreativeApi
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.adapter.BannerCallback
import ads.errors.AdErrorCode
import ads.errors.AdError2
import ads3.AppServices
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import kotlinx.coroutines.suspendCancellableCoroutine
import pangle.placement.PlacementData
import pangle.sdk.InitState as Loading
import pangle.sdk.PangleInitCallback as PangleSdkInitCallback
import utils.AdSizeUtils
import java.lang.ref.WeakReference

internal class PangleBannerAdapter(
    val creativeApi: CreativeApi,
    private val enabled: Boolean,
    appServices: AppServices,
    placements: Map<String, Any?>,
    val keepAlive: Boolean = true,
) : BannerAdapter {

    /**
     * Parsed once, on the first call that reads it (initialize, prepare or loadAd), then reused.
     */
    private val placementData: Lazy<PlacementData> = lazy { PlacementData.parse(placements) }
    internal var cb: BannerCallback? = null
    internal var pangleBanner: PAGBannerAd? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        onInitResult: (Any?) -> Any?,
        onAdResult: (Any?) -> Any?,
    ) {
        val placement = placementData.value
        // Loading is reported before either branch, so the caller sees it even when Initialized
        // follows at once.
        onAdResult.invoke(Loading)

        if (PAGSdk.isInitSuccess()) {
            onInitResult.invoke(Initialized)
        } else {
            val config = PAGConfig.Builder()
                .appId(placement.appId)
                .build()

            // The init result reaches onInitResult later through the callback wrapper, not when
            // this call returns.
            PAGSdk.init(activity, config, PangleSdkInitCallback(onInitResult))
        }
    }

    override suspend fun prepare(activity: Activity): String? {
        val placement = placementData.value
        // Suspends until PangleBiddingTokenCallback resumes the continuation; the value it resumes
        // with becomes the return value.
        return suspendCancellableCoroutine { continuation ->
            val biddingRequest = PAGBiddingRequest()
            biddingRequest.slotId = placement.placementId
            PAGSdk.getBiddingToken(activity, biddingRequest, PangleBiddingTokenCallback(continuation))
        }
    }

    fun isEnabled(): Boolean = enabled

    override fun destroy() {
        pangleBanner?.destroy()
    }

    override suspend fun loadAd(activity: Activity, listener: AdCallback, adParams: AdLoadParams) {
        // Callers must pass a BannerCallback; any other AdCallback makes this cast throw
        // ClassCastException.
        val bannerCallback = listener as BannerCallback
        cb = bannerCallback
        // A params object that is not a RenderedAd and a null creative both give null and take the
        // no-fill path.
        val bidPayload = (adParams as? RenderedAd)?.creative
        if (bidPayload == null) {
            bannerCallback.onLoadFailed(
                AdError2(AdErrorCode.NO_FILL, "Pangle hb banner returned no fill")
            )
            return
        }
        // Only an explicit true enables adaptive sizing; a null anywhere in the chain counts as
        // false, which gives the fixed 320x50 size.
        val sizeAdaptive = adParams?.renderingSettings?.adaptiveSizeAllowed == true

        val pangleSize = if (sizeAdaptive) {
            PAGBannerSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, AdSizeUtils.toBannerWidth(AppServices.getScreenWidth(activity))
            )
        } else {
            PAGBannerSize.BANNER_W_320_H_50
        }

        val request = PAGBannerRequest(pangleSize)
        request.adString = bidPayload

        // The listener holds this adapter weakly; if the adapter is collected first, the load
        // result is dropped.
        PAGBannerAd.loadAd(placementData.value.placementId, request, PangleBannerHbListener(WeakReference(this)))
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        val ad = pangleBanner
        if (ad != null) {
            // Known only after a successful load; before that, or if the SDK gives no size,
            // the standard BannerSizes is returned.
            val size = ad.bannerSize
            if (size != null) {
                return ExactSize(size.width, size.height)
            }
        }
        return BannerSizes
    }

    override fun show(): View? {
        val pBanner = pangleBanner
        if (pBanner != null) {
            // When the ad exists but its view is null, onShown has already fired before the
            // failure report below.
            cb?.onShown()
            val bannerView = pBanner.bannerView
            if (bannerView != null) return bannerView
        }
        // Reached when no ad has loaded or the loaded ad has no view; with no callback stored,
        // nothing is reported.
        cb?.let {
            f0_2.u(1, "Pangle failed to show hb banner ad. View was empty.", it)
        }
        return null
    }
}
