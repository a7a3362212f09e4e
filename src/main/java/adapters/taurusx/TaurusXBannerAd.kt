/*
 * Wraps the TaurusX banner SDK as a bidding banner adapter. The host calls initialize to start the
 * SDK unless it is already running, prepare to get a bid token for the placement, loadAd to load
 * the winning creative into a TaurusXBannerAds, show to hand over its view, and destroy to release
 * it. Placement data is parsed from the map on first use. The callback stored by loadAd is the one
 * show reports through.
 */
package adapters.taurusx

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.mobvista.RewardAdListener
import androidx.fragment.app.f0_2
import ads.bidding.LoadState
import consent.taurusx.TaurusXConsentUpdater
import com.taurusx.tax.api.TaurusXAds
import com.taurusx.tax.api.TaurusXBannerAds
import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

internal class TaurusXBannerAd(
    private val bannerMode: Boolean,
    private val adConfig: CreativeApi?,
    placements: Map<*, *>,
    private val enabled: Boolean = false,
) : BannerAdapter {
    /**
     * Parsed on first access. If extraction yields null, every access throws
     * IllegalStateException, because a failed lazy initializer is retried rather than cached.
     */
    private val placementData =
        lazy { TaurusXPlacement.extractPlacement(placements) ?: error("No placement Data") }
    private var bannerAd: TaurusXBannerAds? = null
    /**
     * Set by loadAd and read by show. It stays null until a load is attempted.
     */
    private var callback: BannerCallback? = null

    fun isEnabled(): Boolean {
        return enabled
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        privacyCallback: (Any?) -> Any?
    ) {
        // Reading appId parses the placement first, so bad placement data throws before any SDK
        // call.
        val appId = placementData.value.appId
        // A running SDK reports Initialized at once. Otherwise the consent updater goes to
        // privacyCallback before init, and Loaded is reported once init returns.
        if (TaurusXAds.isInitialized()) {
            callback.invoke(Initialized)
        } else {
            privacyCallback.invoke(TaurusXConsentUpdater)
            TaurusXAds.setChannel("O7")
            TaurusXAds.init(activity, appId)
            callback.invoke(LoadState.Loaded())
        }
    }

    override suspend fun prepare(activity: Activity): Any? {
        val placementId = placementData.value.placementId
        // Suspends until the SDK supplies a token for this placement and returns it wrapped as a
        // bid result.
        return TaurusXBidTokenProvider.getBidToken(placementId)
    }

    fun isSupported(): Boolean {
        return bannerMode
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // The callback must be a BannerCallback or this cast throws. It is stored before the
        // creative check, so show can report through it even after a failed load.
        this.callback = callback as BannerCallback
        (params as? RenderedAd)?.creative?.also { creative ->
            val ads = TaurusXBannerAds(activity.applicationContext)
            // The listener reaches the callback only through a weak reference. The callback field
            // keeps the strong one.
            ads.setListener(RewardAdListener(5, WeakReference(callback)))
            ads.setAdUnitId(placementData.value.placementId)
            // also yields the non-null creative, so the onLoadFailed branch runs only when params
            // isn't a RenderedAd or carries no creative.
            ads.loadBannerFromBid(creative)
            bannerAd = ads
        } ?: callback.onLoadFailed(
            AdError2(
                AdErrorCode.SDK_INVALID_REQUEST,
                "No creative is available"
            )
        )
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        // Returns the BannerSizes object whatever the activity; the argument is not read.
        return BannerSizes
    }

    override fun destroy() {
        // Destroys the SDK banner and drops the reference, so a later show takes the no-ad path.
        bannerAd?.destroy()
        bannerAd = null
    }

    fun getAdConfig(): CreativeApi? {
        return adConfig
    }

    override fun show(): View? {
        // With an ad held, onShowStarted fires first, and the SDK's view is returned if it has
        // one.
        bannerAd?.let {
            callback?.onShowStarted()
            it.adView?.let { res ->
                return res
            }
        }
        // Reached when no ad is held or the held ad has no view. Nothing is reported if loadAd
        // never stored a callback.
        callback?.let { f0_2.u(1, "No ad is present", it) }
        return null
    }
}
