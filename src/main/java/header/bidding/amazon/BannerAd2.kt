/*
 * Adapts Amazon header-bidding banners to the shared bidding interface. initialize registers the
 * app key from the placement map with AmazonAdapter, and prepare asks it for banner bid info.
 * loadAd then turns a RenderedAd preloaded bid into a DTBAdView on the main thread, and stores
 * that view and the callback. show returns the stored view and notifies the stored callback, so it
 * needs loadAd first. destroy releases the view and clears it, so show afterwards reports not
 * ready.
 */
package header.bidding.amazon

import adview.AdListenerAdapter
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import app.amazon.AmazonAdapter
import com.amazon.device.ads.DTBAdView
import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.RenderedAd
import ads.banner.AdType2
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.errors.AdError2
import ads.errors.AdErrorCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixtenix.inventory.navidad.adapters.amazon.placements.AmazonPlacementData
import java.lang.ref.WeakReference

internal class BannerAd2(
    placements: Map<*, *>,
    private val fallbackEnabled: Boolean,
    private val autoRefresh: Boolean = false,
) : BannerAdapter, AdAdapter {

    override fun getCreativeApi(): CreativeApi = AmazonAdapter.networkInfo

    /**
     * Parsed only on first access, which is normally the first initialize call, not when the
     * adapter is built.
     */
    private val adConfig: Lazy<AmazonPlacementData> =
        lazy { AmazonPlacementData.fromMap(placements) }
    var dtbAdView: DTBAdView? = null
        private set
    var listener: AdCallback? = null
        private set

    fun isAutoRefreshEnabled(): Boolean = autoRefresh

    fun isFallbackEnabled(): Boolean = fallbackEnabled

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?
    ) {
        AmazonAdapter.initialize(
            adConfig.value.appKey,
            activity, false,
            resultCallback, deferredCallback
        )
    }

    override suspend fun prepare(
        activity: Activity
    ): Any? {
        return AmazonAdapter.getBidInfo(AdType2.BANNER)
    }

    override fun destroy() {
        dtbAdView?.destroy()
        dtbAdView = null
    }

    override suspend fun loadAd(
        activity: Activity,
        adShowListener: AdCallback,
        preloadedBid: AdLoadParams
    ) {
        // Unchecked cast: a callback that is not a BannerCallback throws before any result is
        // reported.
        val callback = adShowListener as BannerCallback
        withContext(Dispatchers.Main) {
            // Any other AdLoadParams type reports NO_FILL and leaves dtbAdView and listener as
            // they were.
            if (preloadedBid !is RenderedAd) {
                callback.onLoadFailed(
                    AdError2(
                        AdErrorCode.NO_FILL,
                        "No valid preloaded bid data"
                    )
                )
            } else {
                listener = callback
                // The callback reaches the fetcher only through a WeakReference; the listener
                // field set above holds the strong reference.
                val adFetcherCallback = AdListenerAdapter(2, WeakReference(callback))
                val bidInfo = preloadedBid.creative
                dtbAdView = AmazonAdapter.fetchPreloadedBid(activity, adFetcherCallback, bidInfo)
            }
        }
    }

    /**
     * Both size getters ignore the activity and return the same BannerSizes value.
     */
    fun getBannerMaxSize(activity: Activity): BannerSize2 = BannerSizes

    override fun getBannerSize(activity: Activity): BannerSize2 =
        BannerSizes

    /**
     * onShown fires on every call while a view exists, so two calls notify twice; otherwise the
     * not-ready message goes to the listener, if set, and null is returned.
     */
    override fun show(): View? {
        if (dtbAdView != null) {
            listener?.onShown()
            return dtbAdView
        }

        listener?.let { f0_2.v(1, "Ad not ready.", it) }
        return null
    }
}
