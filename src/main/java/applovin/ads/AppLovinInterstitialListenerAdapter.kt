/*
 * Adapter for one MAX interstitial placement that can only be constructed within its module.
 * initialize starts the SDK. loadAd records the AdCallback and builds the interstitial with an
 * AppLovinInterstitialListener that holds this adapter by weak reference, and show plays the ad
 * when it reports ready. That listener reads callback from here on every event, so the order is
 * load, then show, and destroy releases the ad and the callback.
 */
package applovin.ads

import ads.adapter2.AdAdapter
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.TailMediation
import ads.error.AdError
import ads.error.AdErrorCode
import ads3.AppServices
import adnetwork.applovin.ApplovinInitData
import android.app.Activity
import androidx.fragment.app.f0_2
import applovin.placement.MaxPlacement
import com.applovin.mediation.ads.MaxInterstitialAd
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AppLovinInterstitialListenerAdapter
internal constructor(
    private val appServices: AppServices,
    placementData: Map<String, Any?>,
    private val testMode: Boolean
) : AdLoader, AdShower, AdAdapter {

    // Created lazily from the constructor's map the first time initialize or loadAd needs it, then
    // reused.
    private val placement = lazy { MaxPlacement(placementData) }
    private var ad: MaxInterstitialAd? = null
    var callback: AdCallback? = null
        // Only this class writes it: loadAd sets it for TailMediation payloads, and destroy resets
        // it to null.
        private set

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        initCallback: (Any?) -> Any?,
        callback: (Any?) -> Any?
    ) {
        val initData = ApplovinInitData(
            sdkKey = placement.value.sdkKey,
            activity = activity,
            testMode = testMode,
            services = appServices
        )
        // Note the argument order: callback comes before initCallback.
        MaxAdUtils.initializeSdk(initData, callback, initCallback)
    }

    override fun destroy() {
        ad?.destroy()
        ad = null
        callback = null
    }
    override suspend fun loadAd(
        activity: Activity,
        callback: AdCallback,
        loadParams: AdLoadParams
    ) {
        if (loadParams is TailMediation) {
            // Stored before the interstitial exists, so the listener finds it for the first event.
            this.callback = callback
            loadParams.tailMediationScore?.toDouble()
                ?.times(loadParams.tailMediationAdjustmentFactor?.toDouble() ?: 1.0)
                ?.takeIf { it != 0.0 }
                ?.let {
                    DecimalFormat(
                        "#.####",
                        DecimalFormatSymbols(Locale.ENGLISH)
                    ).apply { roundingMode = RoundingMode.HALF_DOWN }.format(it)
                }
            loadParams.tailMediationScore?.toDouble()
                ?.takeIf { it != 0.0 }
                ?.let {
                    DecimalFormat(
                        "#.####",
                        DecimalFormatSymbols(Locale.ENGLISH)
                    ).apply { roundingMode = RoundingMode.HALF_DOWN }.format(it)
                }
            ad = MaxAdUtils.createInterstitial(
                activity,
                loadParams,
                placement.value,
                AppLovinInterstitialListener(WeakReference(this))
            ).apply {
                setRevenueListener(MaxRevenueListener(callback))
            }
        } else {
            // Rejected payloads report to the callback argument; the field is not touched.
            callback.onLoadFailed(
                AdError(AdErrorCode.SDK_INVALID_REQUEST, "Incorrect loading payload")
            )
        }
    }

    override fun show(activity: Activity) {
        // A null or not-ready ad skips onShowStarted and showAd, and passes the stored callback to
        // f0_2.v if there is one.
        ad?.takeIf { it.isReady }?.let {
            callback?.onShowStarted()
            ad?.apply { showAd(activity) }
        } ?: run {
            callback?.let { f0_2.v(1, "Applovin mediation ad not ready", it) }
        }
    }
}
