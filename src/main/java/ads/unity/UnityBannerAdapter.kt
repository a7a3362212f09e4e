package ads.unity

import ads.adapter.BannerCallback
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.RenderedAd
import ads.bidding.Renderer
import ads.errors.AdError2
import ads.errors.AdErrorCode
import androidx.fragment.app.f0_2
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.adapter2.AdAdapter
import android.app.Activity
import android.view.View
import com.ixtenix.inventory.navidad.adapters.applifier.common.UnityPlacements
import com.unity3d.ads.AdFormat
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import adapters.unity.UnityAdsInitializer
import java.lang.ref.WeakReference

class UnityBannerAdapter(
    private val enabled: Boolean,
    private val networkInfo: CreativeApi,
    placements: Map<*, *>,
    private val supportsRefresh: Boolean = false
) : BannerAdapter,
    AdAdapter {

    /**
     * Placements are parsed on first access, not at construction.
     */
    private val placements: UnityPlacements by lazy { UnityPlacements.fromMap(placements) }

    /**
     * Stores the Unity BannerView instance so we can manually trigger the load and clean up.
     */
    private var bannerView: BannerView? = null
    var callback: BannerCallback? = null

    /**
     * Bidding support follows the constructor flag, which the factory always sets to true.
     */
    fun supportsBidding(): Boolean = enabled

    fun supportsRefresh(): Boolean = supportsRefresh

    /**
     * Initializes Unity Ads with this adapter's placements.
     */
    override fun initialize(
        activity: Activity,
        data: LegislationData,
        adCallback: (Any?) -> Any?,
        callback: (Any?) -> Any?
    ) {
        // This only initializes the SDK; the banner itself is loaded through loadBidAd.
        UnityAdsInitializer.initialize(
            activity,
            placements,
            adCallback,
            callback,
            false
        )
    }

    /**
     * Generates the bid token for a banner.
     */
    override suspend fun prepare(activity: Activity): BidResult = BidderTokenProvider2.buildBidToken(AdFormat.BANNER)

    /**
     * Loads an ad using an external bid response.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // Throws ClassCastException unless callback is a BannerCallback. It is stored so show()
        // can report to it later.
        this.callback = callback as BannerCallback

        // Params that are not a RenderedAd leave both markup and bid id null, which ends in
        // NO_FILL below.
        val unityBid = params as? RenderedAd
        val adMarkup = unityBid?.creative
        val bidId = (unityBid as? Renderer)?.bidId

        if (bidId == null) {
            callback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "Missing bid id, can't load banner"))
            return
        }

        // Instantiate the BannerView with the activity and placement ID
        bannerView = BannerView(
            activity,
            placements.placement,
            UnityBannerSize.getStandard()
        ).apply {
            // The listener holds the adapter weakly so the SDK does not keep it alive.
            setListener(UnityBannerListener(WeakReference(this@UnityBannerAdapter)))
            // Load the ad payload received from the server
            load(UnityAdsLoadOptions().apply {
                setAdMarkup(adMarkup)
                // The bid id becomes the load's object id, tying this load to the bid.
                setObjectId(bidId)
            })
        }
    }

    /**
     * Returns the network info of this adapter.
     */
    override fun getCreativeApi(): CreativeApi = networkInfo

    /**
     * Returns the standard banner dimensions supported by the SDK.
     */
    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }

    /**
     * Returns the banner view, reporting a show failure when it isn't ready.
     */
    override fun show(): View? {
        val callback = callback
        // Without a stored callback the failure goes unreported. The view, possibly null, is
        // returned either way.
        if (bannerView == null || callback == null) {
            callback?.let { f0_2.u(1, "Ad not ready.", it) }
            return bannerView
        }

        // onShown fires on every successful show() call.
        callback.onShown()

        return bannerView
    }

    /**
     * Releases the banner view.
     */
    override fun destroy() {
        // Destroy Unity instances to free memory
        bannerView?.destroy()
    }
}
