/*
 * Adapts the TaurusX rewarded SDK to the bidding loader and shower interfaces. initialize starts
 * the SDK unless it is already running, and prepare fetches a bid token. loadAd loads the winning
 * creative into a TaurusXRewardedAds, with a TaurusXRewardedListener relaying events to the
 * callback. show plays the reward ad and reports through the callback that loadAd stored.
 */
package adapters.taurusx

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import ads.bidding.Initialized
import androidx.fragment.app.f0_2
import com.taurusx.tax.api.TaurusXAds
import com.taurusx.tax.api.TaurusXRewardedAds
import consent.taurusx.TaurusXConsentUpdater
import ads.bidding.LoadState
import ads.errors.AdError2
import ads.errors.AdErrorCode
import android.app.Activity
import java.lang.ref.WeakReference

internal class TaurusXRewardedAd(
    placements: Map<*, *>,
    ) : AdLoader, AdShower {
    /**
     * Parsed on first use. When extraction returns null, every access throws, because the lazy
     * initializer runs again each time.
     */
    private val placementData =
        lazy { TaurusXPlacement.extractPlacement(placements) ?: error("No placement Data") }
    private var rewardedAd: TaurusXRewardedAds? = null
    private var callback: AdCallback? = null

    fun isSupported(): Boolean {
        return true
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        privacyCallback: (Any?) -> Any?
    ) {
        // Reading appId parses the placement before any SDK call, so missing placement data fails
        // early.
        val appId = placementData.value.appId
        // An SDK already started gets Initialized at once. Otherwise the consent updater goes to
        // privacyCallback ahead of init, and Loaded is sent after init returns.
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
        return TaurusXBidTokenProvider.getBidToken(placementId)
    }

    override suspend fun loadAd(
        activity: Activity,
        callback: AdCallback,
        params: AdLoadParams
    ) {
        // Kept before the creative check, so a later show can report through it even if this load
        // failed.
        this.callback = callback
        (params as? RenderedAd)?.creative?.also { creative ->
            val ads = TaurusXRewardedAds(activity)
            // TaurusXRewardedListener gets the callback only through a weak reference; this
            // adapter's field holds it strongly.
            ads.setListener(TaurusXRewardedListener(WeakReference(callback)))
            ads.setAdUnitId(placementData.value.placementId)
            // also returns the non-null creative, so onLoadFailed fires only when params isn't a
            // RenderedAd or lacks a creative.
            ads.loadRewardFromBid(creative)
            rewardedAd = ads
        } ?: callback.onLoadFailed(
            AdError2(
                AdErrorCode.SDK_INVALID_REQUEST,
                "No creative is available"
            )
        )

    }

    /**
     * The SDK ad is destroyed and the reference dropped. A later show() then reports that no ad
     * is present.
     */
    override fun destroy() {
        rewardedAd?.destroy()
        rewardedAd = null
    }

    fun getAdConfig(): CreativeApi? {
        return null
    }

    override fun show(activity: Activity) {
        // onShowStarted fires before showReward. The elvis branch runs when the let yields null,
        // including when no ad is held, and stays silent without a callback.
        rewardedAd?.let {
            callback?.onShowStarted()
            it.showReward()
        } ?: callback?.let { f0_2.v(1, "No ad is present", it) }
    }
}
