/*
 * Wraps a Google Mobile Ads AdView as a banner adapter with two load paths. load and loadBanner
 * ask PreloadBannerAd.instance for a banner using the banner config and pass the result to
 * adLoadedCallback from a coroutine on the app services scope. loadPreloaded instead builds an
 * AdView from a rendered bid's creative string, stores it and keeps the callback as the listener.
 * show, getBannerSize and destroy act only on the view stored by loadPreloaded, so they report no
 * view and an unknown size until that path has run.
 */
package ad.factories

import util.AdSizeUtils
import core.ScopeProvider
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.errors.AdEvent
import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2
import ads.banner.BannerSizeUnknown
import ads.banner.CreativeApi
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.RenderedAd
import ads3.AppServices
import targeting.AdTargeting
import adunits.AdUnitConfig
import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class AdMobBannerAd(private val appServices: AppServices,
                    placements: Map<*, *>,
                    payload: Map<*, *>,
                    private val autoRefresh: Boolean = false,
                    private val placement: CreativeApi,
                    private val collapsible: Boolean,
                    private val visibleOnLoad: Boolean = true) : BannerAdapter, AdShower, AdAdapter {
    /**
     * Built lazily, so the placements map is parsed into an AdUnitConfig only on first access.
     */
    private val adUnitIds: AdUnitConfig by lazy { AdUnitConfig(placements) }
    private val adapterPayload: AdTargeting by lazy { AdTargeting(payload) }
    /**
     * Set only by loadPreloaded and cleared by destroy; show, getBannerSize and destroy all read
     * it.
     */
    private var adView: AdView? = null
    private val adFormat: AdFormat = AdFormat.BANNER
    /**
     * Stays null until loadPreloaded succeeds, so show before then notifies nobody.
     */
    private var listener: BannerCallback? = null

    override fun isVisibleOnLoad(): Boolean {
        return visibleOnLoad
    }

    override fun isAutoRefresh(): Boolean {
        return autoRefresh
    }

    /**
     * The value from loadBanner goes to onSuccess as is, null included; the caller gets no answer
     * until the coroutine finishes.
     */
    override fun load(activity: Activity, data: LegislationData, adLoadedCallback: AdResultCallback?, callback: DeferredCallback?) {
        (this.appServices.services as ScopeProvider).scope.launch {
            val ad = loadBanner(activity)
            adLoadedCallback?.onSuccess(ad)
        }
    }

    override suspend fun loadBanner(activity: Activity): Any? {
        // Adaptive size is used only with consent enabled and childDirected not true, so null
        // counts as not child-directed; e.g. consent on and childDirected true gives the fixed
        // 320x50 AdSize.BANNER.
        val adSize =
            if (appServices.settings.consent.enabled && adapterPayload.childDirected != true)
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AdSizeUtils.adaptiveWidth(AppServices.from(activity)))
            else
                AdSize.BANNER

        // Returns whatever the preload request yields and does not touch adView, so show cannot
        // display a banner loaded this way.
        return PreloadBannerAd.instance.requestBanner(activity, adFormat, adUnitIds.bannerConfig, adSize)
    }

    /**
     * Repeated calls do nothing once adView is null; afterwards show reports a show error and
     * getBannerSize reports unknown.
     */
    override fun destroy() {
        adView?.let {
            it.destroy()
            adView = null
        }
    }

    override suspend fun loadPreloaded(activity: Activity, adCall: AdCallback, params: AdLoadParams) {
        val renderedAd = params as? RenderedAd
        val creative = renderedAd?.creative

        // A missing RenderedAd or a null creative string is reported as NO_FILL through the
        // callback instead of loading.
        if (renderedAd != null && creative != null) {
            // The callback must be a BannerCallback or this cast throws.
            listener = adCall as BannerCallback

            // The ad string carries the bid's creative, so the AdView renders that response.
            val request = AdRequest.Builder()
                .setAdString(creative)
                .build()

            val adLoader = AdView(activity)
            // The callback is held weakly, so this view does not keep it alive.
            adLoader.adListener = AdListenerWrapper(0, WeakReference(adCall))
            adLoader.adUnitId = adUnitIds.adUnitId

            // Unlike loadBanner, the adaptive choice here comes from the bid's rendering settings
            // rather than from consent or child-directed state.
            val adSize =
                if (renderedAd.renderingSettings.adaptive)
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AdSizeUtils.adaptiveWidth(AppServices.from(activity)))
                else
                    AdSize.BANNER

            adLoader.setAdSize(adSize)
            // AdView calls belong on the main thread, so only loadAd is switched there.
            withContext(Dispatchers.Main) {
                adLoader.loadAd(request)
            }

            // Stored once loading starts, not when it completes.
            this.adView = adLoader
        } else {
            (adCall as BannerCallback).onLoadError(AdError2(AdErrorCode.NO_FILL, "No valid preloaded bid data"))
        }
    }

    /**
     * Width and height come from the stored view's AdSize; with no view or no size it answers
     * BannerSizeUnknown.
     */
    override fun getBannerSize(activity: Activity): BannerSize2 {
        return adView?.adSize?.let { adSize ->
            ExactSize(adSize.width, adSize.height)
        } ?: BannerSizeUnknown
    }

    override fun getPlacement(): CreativeApi {
        return this.placement
    }

    /**
     * Success means only that a view exists: a non-null adView gives onDisplayed, a null one gives
     * onShowError code 1 with a message such as "Admob failed to show BANNER ad. View was empty.",
     * and the possibly null view is returned either way.
     */
    override fun show(): View? {
        if (adView != null) {
            listener?.onDisplayed()
        } else {
            listener?.onShowError(AdEvent(1, "Admob failed to show ${adFormat} ad. View was empty."))
        }
        return adView
    }
}
