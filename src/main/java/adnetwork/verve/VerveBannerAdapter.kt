/*
 * Shows Verve banner ads through HyBid. initialize starts HyBid through the shared helper; loadAd
 * renders the prepared creative into a new HyBid banner view; show hands that view to the host.
 * The view and the callback stay in fields between loadAd and show. destroy releases the view but
 * keeps the callback, so a later show reports through that callback and returns null.
 */
package adnetwork.verve

import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.RenderedAd
import androidx.fragment.app.f0_2
import android.app.Activity
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.views.HyBidBannerAdView
import java.lang.ref.WeakReference

class VerveBannerAdapter internal constructor(placements: Map<*, *>, private val preloadEnabled: Boolean = false
) : BannerAdapter, AdAdapter {

    /**
     * The placement map is parsed only when first read, which here happens in initialize.
     */
    private val placements: Lazy<VervePlacements> = lazy { VervePlacements.fromMap(placements) }
    private val reusable = true
    private val network: CreativeApi = VerveAdapterUtils.verveNetwork

    private var bannerView: HyBidBannerAdView? = null
    private var listener: BannerCallback? = null

    fun isPreloadEnabled(): Boolean {
        return preloadEnabled
    }

    override fun initialize(
        activity: Activity,
        legislation: LegislationData,
        callback: (Any?) -> Any?,
        jurisdictionCallback: (Any?) -> Any?,
    ) {
        VerveAdapterUtils.initSdk(activity, placements.value, callback, jurisdictionCallback)
    }

    /**
     * Only checks, on the default dispatcher, whether HyBid is already initialized, and returns
     * that Boolean; nothing is loaded.
     */
    suspend fun preload(activity: Activity?) = withContext(Dispatchers.Default) {
        HyBid.isInitialized()
    }

    fun isReusable(): Boolean = reusable

    override fun destroy() {
        bannerView?.destroy()
        bannerView = null
    }

    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, preparedAd: AdLoadParams) {
        // If the parameter is not a RenderedAd, the creative is null and is still passed to
        // renderAd.
        val html = (preparedAd as? RenderedAd)?.creative

        // Throws ClassCastException if the callback is not a BannerCallback. The render listener
        // holds the callback only weakly, while this field keeps a strong reference for show.
        listener = adCallback as BannerCallback
        val adView = HyBidBannerAdView(activity)
        adView.renderAd(html, BannerRenderListener(WeakReference(adCallback)))
        bannerView = adView
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }

    override fun getCreativeApi() = network

    override fun show(): View? {
        val listener = listener
        return if (bannerView != null) {
            listener?.onShown()
            bannerView
        } else {
            // With no view loaded, the "ad is null" message and the listener go to f0_2.v, and no
            // view is returned.
            listener?.let { f0_2.v(1, "ad is null", it) }
            null
        }
    }
}
