package ads.unity

import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdShower
import ads.bidding.BannerAdapter
import ads.bidding.BidResult
import ads.bidding.RenderedAd
import errors.AdError2
import errors.AdErrorCode
import errors.AdEvent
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
import amazon.bidding.PlacementSupplier
import adapters.unity.UnityAdsInitializer
import java.lang.ref.WeakReference

class UnityBannerAdapter(
    private val enabled: Boolean,
    private val networkInfo: CreativeApi,
    placements: Map<*, *>,
    private val supportsRefresh: Boolean = false
) : BannerAdapter,
    AdShower,
    AdAdapter {

    /**
     * Placements are parsed on first access, not at construction.
     */
    private val placements: UnityPlacements by lazy(PlacementSupplier(placements))

    /**
     * Stores the Unity BannerView instance so we can manually trigger the load and clean up.
     */
    private var bannerView: BannerView? = null
    private var callback: BannerCallback? = null

    /**
     * Bidding support follows the constructor flag, which the factory always sets to true.
     */
    override fun supportsBidding(): Boolean = enabled

    override fun supportsRefresh(): Boolean = supportsRefresh

    /**
     * Initializes Unity Ads with this adapter's placements.
     */
    override fun loadAd(
        activity: Activity,
        data: LegislationData,
        adCallback: AdResultCallback,
        callback: DeferredCallback
    ) {
        // This only initializes the SDK; the banner itself is loaded through loadBidAd.
        UnityAdsInitializer.initialize(
            targetActivity = activity,
            placements = placements,
            adResultCallback = adCallback,
            deferredCallback = callback,
            false
        )
    }

    /**
     * Generates the bid token for a banner.
     */
    override suspend fun prepareBid(activity: Activity): BidResult = BidderTokenProvider2.buildBidToken(AdFormat.BANNER)

    /**
     * Loads an ad using an external bid response.
     */
    override suspend fun loadBidAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // Throws ClassCastException unless callback is a BannerCallback. It is stored so show()
        // can report to it later.
        this.callback = callback as BannerCallback

        // Params that are not a RenderedAd leave both markup and bid id null, which ends in
        // NO_FILL below.
        val unityBid = params as? RenderedAd
        val adMarkup = unityBid?.creative
        val bidId = unityBid?.bidId

        if (bidId == null) {
            callback.onAdLoadFailed(AdError2(AdErrorCode.NO_FILL, "Missing bid id, can't load banner"))
            return
        }

        // Instantiate the BannerView with the activity and placement ID
        bannerView = BannerView(
            activity,
            placements.placement,
            UnityBannerSize.standard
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
    override fun getConfig(): CreativeApi = networkInfo

    /**
     * Returns the standard banner dimensions supported by the SDK.
     */
    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes.STANDARD
    }

    /**
     * Returns the banner view, reporting a show failure when it isn't ready.
     */
    override fun show(): View? {
        val callback = callback
        // Without a stored callback the failure goes unreported. The view, possibly null, is
        // returned either way.
        if (bannerView == null || callback == null) {
            callback?.onShowFailed(AdEvent(1, "Ad not ready."))
            return bannerView
        }

        // onAdReady fires on every successful show() call.
        callback.onAdReady()

        return bannerView
    }

    /**
     * Releases the banner view.
     */
    override fun clear() {
        // Destroy Unity instances to free memory
        bannerView?.destroy()
    }
}
