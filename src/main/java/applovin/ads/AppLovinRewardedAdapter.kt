/*
 * Loads and shows a MAX rewarded ad for one placement, using the same initialize, destroy and show
 * flow as the interstitial adapters. loadAd differs: it first suspends while a rewarded ad from
 * any instance is still on screen. It does this through the shared rewardResult, which
 * AdunitListener opens on display and completes on hide. It then adds the ad unit to MaxAdUtils'
 * shared set when precaching is off, fetches the SDK's rewarded instance for the ad unit, attaches
 * the listener, local extras and the score parameter, and starts the load.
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
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.CompletableDeferred

class AppLovinRewardedAdapter(
    private val appServices: AppServices,
    placementData: Map<String, Any?>,
    private val testMode: Boolean
) : AdLoader, AdShower, AdAdapter {

    private val placement = lazy { MaxPlacement(placementData) }
    private var ad: MaxRewardedAd? = null
    var callback: AdCallback? = null
        private set

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        initCallback: (Any?) -> Any?,
        callback: (Any?) -> Any?
    ) {
        val initData = ApplovinInitData(
            placement.value.sdkKey,
            activity,
            testMode,
            services = appServices
        )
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
            // Set before loading so AdunitListener, which reads it through a weak reference, can
            // report the result.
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
            // Waits until the previously shown rewarded ad has been hidden
            rewardResult?.let { if (!it.await()) return }
            // Cleared once passed; the next onAdDisplayed installs a fresh one.
            rewardResult = null

            val placementValue = placement.value
            val listener = AdunitListener(WeakReference(this))
            // The set is shared across instances, so the add happens under the set's own lock; the
            // disableB2bAdUnits call below runs outside that lock.
            synchronized(MaxAdUtils.disabledB2bAdUnitIds) {
                if (!placementValue.precacheEnabled) {
                    MaxAdUtils.disabledB2bAdUnitIds.add(placementValue.adUnitId)
                }
            }
            if (!placementValue.precacheEnabled) {
                MaxAdUtils.disableB2bAdUnits(AppLovinSdk.getInstance(activity.applicationContext))
            }
            val rewardedAd = MaxRewardedAd.getInstance(placementValue.adUnitId)
            rewardedAd.setListener(listener)
            // Each entry of a non-null map becomes a local extra parameter; a null map adds none.
            loadParams.thirdPartyAdResponse?.forEach { (key, value) ->
                Objects.toString(key)
                Objects.toString(value)
                rewardedAd.setLocalExtraParameter(key, value)
            }
            // Sent whenever a score is present, zero included. For example, score 2 with factor
            // 0.5 gives "1.0", and score 2 with no factor gives "2.0".
            loadParams.tailMediationScore?.toDouble()?.let {
                rewardedAd.setExtraParameter(
                    "jC7Fp",
                    ((loadParams.tailMediationAdjustmentFactor?.toDouble() ?: 1.0) * it).toString()
                )
            }
            rewardedAd.loadAd()
            // The field is assigned only after loadAd has been called, so a show in between still
            // sees the previous ad.
            ad = rewardedAd.also {
                it.setRevenueListener(MaxRevenueListener(callback))
            }
        } else {
            callback.onLoadFailed(
                AdError(AdErrorCode.SDK_INVALID_REQUEST, "Incorrect loading payload")
            )
        }
    }

    override fun show(activity: Activity) {
        ad?.takeIf { it.isReady }?.let {
            callback?.onShowStarted()
            ad?.apply { showAd(activity) }
        } ?: run {
            // When the ad is absent or not ready, no onShowStarted is sent, and f0_2.v receives
            // the stored callback if there is one.
            callback?.let { f0_2.v(1, "Applovin mediation ad not ready", it) }
        }
    }

    /**
     * Null until the first rewarded display, so loads before any display never suspend.
     */
    companion object {
        // Shared between instances: completed when a shown rewarded ad is hidden
        var rewardResult: CompletableDeferred<Boolean>? = null
    }
}
