/*
 * Wraps an Audience Network AdView as a banner adapter. initialize starts the SDK if needed,
 * prepare fetches a bidder token, and loadAd builds and loads the view and stores it with the
 * callback. show then returns that view. The view and listener stored by loadAd are the shared
 * state that show and destroy work on. destroy clears both, so a later show returns null without
 * notifying anyone.
 */
package ads.facebook

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizeUnknown
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.adapter2.AdAdapter
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads3.AppServices
import ads.initialization.AdBreakCallbacks
import app.facebook.payload.FacebookPayloadData
import async.BackgroundDispatchers
import async.CoroutineLauncher
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import java.lang.ref.WeakReference

class FacebookBannerAd(
    private val appServices: AppServices,
    private val placements: Map<*, *>,
    payload: Map<*, *>,
    private val adConfig: CreativeApi?,
    private val isClickable: Boolean,
    val isCloseable: Boolean = true
) : BannerAdapter, AdAdapter {

    /**
     * Placement keys are parsed only on the first loadAd, not at construction.
     */
    private val placementData = lazy { placements.toPlacementDataFacebook() }
    /**
     * The payload is parsed only on the first getBannerSize call.
     */
    private val optOutState = lazy { FacebookPayloadData.fromMap(payload) }
    private var adView: AdView? = null
    private var listener: BannerCallback? = null

    override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
        // An already started SDK reports Initialized at once; otherwise AdBreakCallbacks delivers
        // the result to resultCallback when SDK setup finishes.
        if (AudienceNetworkAds.isInitialized(activity)) {
            resultCallback(Initialized)
        } else {
            AudienceNetworkAds.buildInitSettings(activity)
                .withInitListener(AdBreakCallbacks(resultCallback))
                .initialize()
        }
    }

    /**
     * The token is fetched on the io dispatcher and awaited, and it becomes the value prepare
     * returns.
     */
    override suspend fun prepare(activity: Activity): Any? =
        CoroutineLauncher.launchAndAwait(BackgroundDispatchers.io) { BidderTokenProvider.getBidderToken(activity) }

    override fun isClickable() = isClickable

    override fun destroy() {
        adView?.destroy()
        adView = null
        listener = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // Throws ClassCastException if the caller passes a callback that is not a BannerCallback.
        listener = callback as BannerCallback
        // The load always requests the 50-height banner, independent of what getBannerSize
        // reports.
        val size = AdSize.BANNER_HEIGHT_50
        val view = AdView(activity, placementData.value.placement, size)
        // The SDK listener holds the callback weakly; this adapter's listener field is what keeps
        // it alive until destroy. A bid is attached only for RenderedAd params.
        val config = view.buildLoadAdConfig()
            .withAdListener(BannerAdListener2(0, WeakReference(listener)))
            .withBid(if (params is RenderedAd) params.creative else null)
            .build()
        view.loadAd(config)
        adView = view
    }

    // Adaptive size only when smart and adaptive banners are on and the payload does not opt out.
    override fun getBannerSize(activity: Activity): BannerSize2 {
        val settings = appServices.settingsHolder.settings
        // A missing flag counts as not opting out.
        val optOut = optOutState.value.disableAdaptiveBanners == true
        // Example: smart on, adaptive on and the flag null gives BannerSizeUnknown; turning either
        // setting off gives BannerSizes.
        return if (settings.isSmartBannerEnabled && settings.isAdaptiveBannersEnabled && !optOut) {
            BannerSizeUnknown
        } else {
            BannerSizes
        }
    }

    override fun getCreativeApi(): CreativeApi? = adConfig

    override fun show(): View? {
        val view = adView
        val callback = listener
        if (view == null) {
            // No view exists before loadAd or after destroy, and the failure is reported with code
            // 4.
            callback?.let { f0_2.u(4, "Facebook banner ad show failed.", it) }
            return null
        }
        // An ad the SDK has invalidated is not shown; code 2 is reported instead.
        if (view.isAdInvalidated) {
            callback?.let { f0_2.u(2, "Facebook banner ad has expired.", it) }
            return null
        }
        callback?.onShown()
        return view
    }
}
