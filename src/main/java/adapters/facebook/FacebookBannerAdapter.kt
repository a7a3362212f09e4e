package adapters.facebook

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import ads.BannerSize
import ads.banner.BannerSizeUnknown
import ads.banner.BannerSizes
import ads.banner.LegislationData
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import ads.facebook.BannerAdListener2
import initialization.AdBreakCallbacks
import ads.adapter.BannerCallback
import ads3.AppServices
import ads2.AdsSettings
import java.lang.ref.WeakReference

/**
 * This class represents the Facebook banner adapter.
 *
 * @param placements The placement information for the ad.
 * @param payload The payload information for the ad.
 * @param appServices The application services providing access to settings.
 * @param enabled Whether the banner adapter is enabled.
 */
class FacebookBannerAdapter(
    placements: Map<String, Any?>,
    payload: Map<String, Any?>,
    private val appServices: AppServices,
    private val enabled: Boolean = true,
) : BannerAdapter {
    private var adView: AdView? = null
    private var listener: BannerCallback? = null
    /**
     * Resolved on first access, not when the adapter is constructed.
     */
    private val placement by lazy { placements.placement }
    /**
     * Resolved on first access, like placement.
     */
    private val payload by lazy { payload.payload }

    /**
     * Checks if the banner adapter is enabled.
     *
     * @return True if the banner adapter is enabled, false otherwise.
     */
    fun isEnabled() = enabled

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
     * Destroys the Facebook ad view and releases associated resources.
     */
    override fun destroy() {
        adView?.destroy()
        adView = null
        listener = null
    }

    /**
     * Loads a Facebook ad.
     *
     * @param activity The Activity used to load the ad.
     * @param adCallback The callback to receive ad loading events.
     * @param adLoadParams The parameters for ad loading.
     */
    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, adLoadParams: AdLoadParams) {
        // Throws ClassCastException if the caller passes an AdCallback that is not a
        // BannerCallback.
        listener = adCallback as BannerCallback

        // Always requests the fixed 50-dp-high banner, whatever getBannerSize reports.
        AdView(activity, placement.placement, AdSize.BANNER_HEIGHT_50).apply {
            loadAd(
                buildLoadAdConfig()
                    .withAdListener(BannerAdListener2(1, WeakReference(listener)))
                    .build()
            )
            // Stored after loadAd is called; show() before this point finds no view and reports
            // failure.
            adView = this
        }
    }

    /**
     * Retrieves the size of the Facebook banner ad.
     *
     * @param activity The Activity context.
     * @return The size of the Facebook banner ad.
     */
    override fun getBannerSize(activity: Activity): BannerSize {
        val adsSettings: AdsSettings = appServices.settingsHolder.settings
        // A missing flag counts as not disabled.
        val disableAdaptive = payload.disableAdaptiveBanners == true

        // An unknown size is reported only when both settings flags are on and the payload does
        // not opt out.
        return if (adsSettings.isSmartBannerEnabled && adsSettings.isAdaptiveBannersEnabled && !disableAdaptive) {
            BannerSizeUnknown
        } else {
            BannerSizes
        }
    }

    /**
     * Shows the loaded Facebook ad.
     *
     * @return The view displaying the Facebook ad, or null if it cannot be shown.
     */
    override fun show(): View? {
        val ad = adView

        val callback = listener

        // Returns null without a view (code 4) or with an invalidated one (code 2); the callback
        // is told only when it is still set.
        return if (ad == null) {
            callback?.let { f0_2.u(4, "Facebook banner ad show failed.", it) }
            null
        } else if (ad.isAdInvalidated) {
            callback?.let { f0_2.u(2, "Facebook banner ad has expired.", it) }
            null
        } else {
            // onShown fires only on the path that returns a usable view.
            callback?.onShown()
            ad
        }
    }
}
