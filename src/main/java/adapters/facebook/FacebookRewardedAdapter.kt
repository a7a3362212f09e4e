package adapters.facebook

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.banner.LegislationData
import android.app.Activity
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.RewardedVideoAd
import ads.facebook.RewardedVideoListener
import display.AdShowHelper
import initialization.AdBreakCallbacks
import java.lang.ref.WeakReference

/**
 * This class represents the Facebook rewarded ad adapter.
 *
 * @param placements The placement information for the ad.
 */
class FacebookRewardedAdapter(placements: Map<String, Any?>) : AdLoader, AdShower {
    /**
     * Kept so show() can pass the same callback to the helper.
     */
    private var listener: AdCallback? = null
    private var rewardedVideoAd: RewardedVideoAd? = null
    /**
     * Resolved on first access, not when the adapter is constructed.
     */
    private val placement by lazy { placements.placement }

    /**
     * Initializes the Facebook Audience Network SDK.
     *
     * @param activity The Activity used to initialize the Audience Network SDK.
     * @param legislationData The data containing regulatory information.
     * @param callback The callback to receive the result of the initialization.
     * @param timeoutCallback Not used by this adapter.
     */
    override fun initialize(
        activity: Activity,
        legislationData: LegislationData,
        callback: (Any?) -> Any?,
        timeoutCallback: (Any?) -> Any?,
    ) {
        // When the SDK is already initialized the callback runs at once; otherwise the result
        // arrives later through the init listener.
        if (AudienceNetworkAds.isInitialized(activity)) {
            callback(Initialized)
        } else {
            AudienceNetworkAds
                .buildInitSettings(activity)
                .withInitListener(AdBreakCallbacks(callback))
                .initialize()
        }
    }

    /**
     * Destroys the Facebook rewarded ad and releases associated resources.
     */
    override fun destroy() {
        // Both fields are nulled, so a second call does nothing.
        rewardedVideoAd?.destroy()
        rewardedVideoAd = null
        listener = null
    }

    /**
     * Loads a Facebook rewarded ad.
     *
     * @param activity The Activity used to load the ad.
     * @param adCallback The callback to receive ad loading events.
     * @param adLoadParams The parameters for ad loading.
     */
    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, adLoadParams: AdLoadParams) {
        listener = adCallback

        RewardedVideoAd(activity, placement.placement).apply {
            loadAd(
                buildLoadAdConfig()
                    .withAdListener(RewardedVideoListener(1, WeakReference(listener)))
                    .build()
            )
            // Stored after loadAd is called, so show() can reach it.
            rewardedVideoAd = this
        }
    }

    /**
     * Shows the loaded Facebook rewarded ad.
     *
     * @param activity The Activity used to show the ad.
     */
    override fun show(activity: Activity) {
        // Both arguments are null before load() runs or after destroy().
        AdShowHelper.showRewarded(rewardedVideoAd, listener)
    }
}
