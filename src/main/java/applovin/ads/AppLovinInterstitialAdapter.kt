/*
 * Loads and shows one MAX interstitial placement for the ad framework. initialize starts the SDK
 * with the placement's key. loadAd stores the caller's AdCallback and creates the interstitial
 * with a listener that holds this adapter weakly, and show plays the ad once it is ready. That
 * listener reports to the stored callback, so loadAd must run before show, and destroy releases
 * both the ad and the callback.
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

class AppLovinInterstitialAdapter(
    private val appServices: AppServices,
    placementData: Map<String, Any?>,
    private val testMode: Boolean
) : AdLoader, AdShower, AdAdapter {

    /**
     * Built once, on first use in initialize or loadAd, from the map given to the constructor.
     */
    private val placement = lazy { MaxPlacement(placementData) }
    private var ad: MaxInterstitialAd? = null
    var callback: AdCallback? = null
        /**
         * Read by the listener; it is null before the first accepted load and after destroy, so
         * events arriving then are dropped.
         */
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
        // The completion callback is passed before initCallback, the reverse of this method's
        // parameter order.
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
        // Any other payload fails at once with SDK_INVALID_REQUEST and leaves the stored callback
        // unchanged.
        if (loadParams is TailMediation) {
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
                MaxFullscreenListener(WeakReference(this))
            ).apply {
                // Revenue goes to the callback argument itself, not to the field.
                setRevenueListener(MaxRevenueListener(callback))
            }
        } else {
            callback.onLoadFailed(
                AdError(AdErrorCode.SDK_INVALID_REQUEST, "Incorrect loading payload")
            )
        }
    }

    override fun show(activity: Activity) {
        // When the ad is missing or not ready, onShowStarted is not sent and f0_2.v gets the
        // stored callback instead; nothing happens if none is stored.
        this.ad?.takeIf { it.isReady }?.let {
            callback?.onShowStarted()
            ad?.apply { showAd(activity) }
        } ?: run {
            callback?.let { f0_2.v(1, "Applovin mediation ad not ready", it) }
        }
    }
}
