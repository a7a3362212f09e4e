/*
 * Loads, sizes, shows and destroys one AdMob banner view. load only runs the consent and
 * initialization gate on the app's coroutine scope, while loadAd builds the ad request and the
 * AdView. loadAd first stores the callback and publishes a weak activity reference on
 * AdRequestFactory. It then rejects load params that are not AdMobSettingsParams, builds the view,
 * starts its load on the main thread and only then keeps it in adView. show and getBannerSize read
 * adView, and destroyAd releases it.
 */
package app.ads.mediation2

import A9.V_2
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import adapter.AdMobSettingsParams
import adapter.SectionsProvider
import admob.SectionsProcessor
import ads.banner.AdType2
import ads.banner.BannerSize2
import ads.banner.LegislationData
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import errors.AdError2
import errors.AdErrorCode
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.BannerAdListener
import payload.AdUnitConfig
import placement.PadSettings
import platform.AdTargeting
import revenue.PaidEventReporter
import services.AppServices

class BannerAdapter(
    private val appServices: AppServices,
    placements: Map<String, Any>,
    payload: Map<String, Any>,
    private val isTestAd: Boolean,
    private val isRefreshScheduled: Boolean = true,
) : SectionsProvider {

    /**
     * Parsed from the constructor maps only on first use, which is in loadAd.
     */
    private val placementConfig by lazy { PadSettings(placements) }
    private val parametersSettings by lazy { AdUnitConfig(payload) }
    private val adRequestSettings by lazy { SectionsProcessor(appServices) }

    /**
     * Null until loadAd has started a load and again after destroyAd; show and getBannerSize treat
     * null as no ad.
     */
    private var adView: AdView? = null
    private var adCallback: BannerCallback? = null

    override val isRefreshEnabled get() = isRefreshScheduled

    override fun load(
        activity: Activity,
        data: LegislationData,
        onFinished: AdResultCallback,
        onStateChanged: DeferredCallback,
    ) {
        appServices.coroutineScopeProvider.scope.launch {
            consentGateBanner(activity, onStateChanged, onFinished)
        }
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        val size = adView?.adSize
        // With no view the size is Empty; a fixed AdSize.BANNER view gives Size(320, 50).
        return if (size == null) {
            BannerSize2.Empty
        } else {
            BannerSize2.Size(size.width, size.height)
        }
    }

    override fun destroyAd() {
        adView?.destroy()
        adView = null
    }

    override fun show(): View? {
        val adView = adView

        if (adView == null) {
            // With no view, the stored callback (if one exists) goes to f0_2.u with a not-ready
            // message, and null is returned.
            adCallback?.let { f0_2.u(1, "Admob banner ad not ready to show", it) }
            return null
        }

        // Fires on every show call that has a view, before the view is returned to be attached.
        adCallback?.onShown()
        return adView
    }

    override suspend fun loadAd(
        activity: Activity,
        adCallbackParam: AdCallback,
        adLoadParams: AdLoadParams,
    ) {
        // The cast throws if the callback is not a BannerCallback. It is stored first so that show
        // can reach it even if this load stops early.
        val bannerCallback = adCallbackParam as BannerCallback
        this.adCallback = bannerCallback

        val weakActivity = WeakReference(activity)

        // Shared static state: each banner load replaces it with its own activity, held weakly so
        // the activity is not kept alive.
        AdRequestFactory.activityRef = weakActivity

        val targetAd = if (placementConfig.isEnabled) {
            AdTargeting.forAdType(AdType2.BANNER)
        } else {
            null
        }

        // Non-AdMob params report SDK_INVALID_REQUEST and return before any request or view
        // exists, leaving adView as it was.
        val renderingSettings = when (adLoadParams) {
            is AdMobSettingsParams -> adLoadParams
            else -> {
                bannerCallback.onLoadFailed(
                    AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Incorrect loading payload")
                )
                return
            }
        }

        val adRequest = AdRequestFactory.create(
            activity.applicationContext,
            isTestAd,
            adRequestSettings,
            parametersSettings,
            targetAd,
            renderingSettings.tailMediationScore,
            renderingSettings.tailMediationPartner,
            "Banner"
        )

        val adView = AdView(activity).apply {
            adUnitId = placementConfig.adUnitId
            // Adaptive mode passes the screen width in dp through V_2.r to get an anchored size
            // for the current orientation. Otherwise it uses the fixed standard banner.
            adSize = if (renderingSettings.renderingSettings.isAdaptive) {
                val screenWidth = AppServices.screenWidthDp(activity)
                val adWidth = V_2.r(screenWidth)
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
            } else {
                AdSize.BANNER
            }
            // The listener holds the adapter and callback weakly, so the view does not keep them
            // alive.
            adListener = BannerAdListener(6, WeakReference(this@BannerAdapter), WeakReference(adCallbackParam))
            onPaidEventListener = PaidEventReporter(4, bannerCallback, this)
        }

        // AdView loading must run on the main thread, so this suspends until the call has been
        // made there.
        withContext(Dispatchers.Main) {
            adView.loadAd(adRequest)
        }

        // Assigned only after the load call, so a show before this point reports not ready.
        this.adView = adView
    }
}
