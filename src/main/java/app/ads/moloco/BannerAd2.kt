/*
 * Moloco header-bidding banner: loadAd stores the callback and checks that a bid creative and an
 * ad unit id exist, reporting NO_FILL or SDK_INVALID_REQUEST otherwise, then runs BannerBidTask on
 * the main thread. show hands back the banner view only once it reports isLoaded, and destroy
 * releases it. show and its not-ready path report to the callback stored by loadAd, so no event
 * fires unless loadAd ran first.
 */
package app.ads.moloco

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import app.ads.moloco.config.MolocoPlacementData
import ads.sdk.BidLoader
import ads.sdk.SdkInitializer
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.moloco.sdk.publisher.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerAd2(
    placements: Map<*, *>,
    private val auto: Boolean,
    val allowsRefresh: Boolean = false
) : BannerAdapter {

    /**
     * Parsed lazily on first use by initialize, loadAd or adUnitId, so a bad placements map fails
     * there rather than at construction.
     */
    private val placements = lazy { MolocoPlacementData.from(placements) }
    private var callback: BannerCallback? = null
    internal var banner: Banner? = null
    internal val adUnitId get() = placements.value.adUnitId

    val usesBidding: Boolean
        get() = auto

    /**
     * After this, show returns null and reports nothing, because both banner and callback are
     * null.
     */
    override fun destroy() {
        banner?.destroy()
        banner = null
        callback = null
    }

    fun getBidResponse(): CreativeApi? = null

    override fun initialize(
        activity: Activity,
        legislationData: LegislationData,
        placementParams: (Any?) -> Any?,
        callback: (Any?) -> Any?
    ) {
        BidLoader.initialize(activity, placements.value, placementParams, callback)
    }

    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes

    override suspend fun prepare(activity: Activity): Any? =
        withContext(Dispatchers.Default, SdkInitializer(activity))

    override suspend fun loadAd(
        activity: Activity,
        adCallback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // Throws ClassCastException when the callback is not a BannerCallback.
        callback = adCallback as BannerCallback
        val precached = (adLoadParams as? RenderedAd)?.creative
        // Covers a non-RenderedAd params object as well as a null, empty or whitespace creative;
        // this check runs first, so a missing creative gives NO_FILL even when the adUnitId is
        // also empty.
        if (precached.isNullOrBlank()) {
            adCallback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "Moloco hb banner returned no fill"))
            return
        }

        if (placements.value.adUnitId.isBlank()) {
            adCallback.onLoadFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Moloco hb banner adUnitId is empty"))
            return
        }

        withContext(Dispatchers.Main, BannerBidTask(this, adCallback, precached))
    }

    override fun show(): View? {
        val readyBanner = banner?.takeIf { it.isLoaded }
        if (readyBanner != null) {
            callback?.onShowStarted()
            return readyBanner
        }
        // Callers get null here and must handle a missing view.
        callback?.let { f0_2.u(1, "Moloco hb banner ad is not ready", it) }
        return null
    }
}
