/*
 * Wraps the AppLovin SDK as a banner adapter. initialize starts the shared SDK when it is not yet
 * running, loadAd builds a standard-size banner view and requests an ad for the configured zone,
 * and show hands that view to the caller. The view and callback stay on the adapter between calls
 * until destroy releases both, so loadAd must run before show returns anything.
 */
package app.applovin

import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import adconfig.AppLovinConfig
import java.lang.ref.WeakReference
import app.privacy.ConsentAdapter
import privacy.SdkInitListener
import app.utils.AppHelpers

class AppLovinBannerAdapter(placements: Map<String, Any?>, val enabled: Boolean = false) : BannerAdapter, AdAdapter {
    /**
     * Parsed from placements on first use, in initialize or loadAd, and reused afterwards.
     */
    private val config = lazy { AppLovinConfig.fromMap(placements) }
    var callback: BannerCallback? = null
    var adView: AppLovinAdView? = null

    override fun destroy() {
        adView?.destroy()
        adView = null
        callback = null
    }

    override fun initialize(activity: Activity, data: LegislationData, result: (Any?) -> Any?, deferred: (Any?) -> Any?) {
        val appContext = activity.applicationContext
        val sdkKey = config.value.sdkKey
        // Consent handling is passed on before the init check, so it happens whether or not the
        // SDK is already running.
        deferred(ConsentAdapter)
        if (AppLovinSdk.getInstance(appContext).isInitialized) {
            result(Initialized)
        } else {
            val tagConfig = AppLovinSdkInitializationConfiguration
                .builder(sdkKey)
                .setMediationProvider("acme")
                .build()
            AppLovinSdk.getInstance(appContext).initialize(tagConfig, SdkInitListener(result))
        }
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // The cast throws if the caller supplies an AdCallback that is not a BannerCallback.
        this.callback = callback as BannerCallback
        val appContext = activity.applicationContext
        // The listener holds the adapter only weakly, so it does not keep a destroyed adapter
        // alive.
        val listener = AppLovinBannerListener(WeakReference(this))
        val size = AppLovinAdSize.BANNER
        val bannerView = AppLovinAdView(size)
        bannerView.setAdClickListener(listener)
        bannerView.setAdDisplayListener(listener)
        bannerView.setAdLoadListener(listener)
        // Stored before the load request so show can return the view.
        adView = bannerView
        AppHelpers.loadAppLovinAd(appContext, size, config.value.zoneId, listener)
    }

    fun getBannerMaxSize(activity: Activity): BannerSize2 = BannerSizes

    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes

    override fun show(): View? {
        // Only checks that loadAd has created the view, not that an ad has arrived; onShowStarted
        // fires before the view is returned.
        return if (adView != null) {
            callback?.onShowStarted()
            adView
        } else {
            callback?.let { f0_2.u(1, "Applovin banner not ready to show.", it) }
            null
        }
    }
}
