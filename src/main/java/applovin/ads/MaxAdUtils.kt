/*
 * Holds process-wide MAX state that the ad adapters share: the SDK keys already initialized and
 * the ad units whose precache is off. initializeSdk reads and fills the first set, while
 * createInterstitial fills the second and pushes it into the SDK settings before it builds and
 * loads an interstitial. impressionParams turns a MaxAd into the string map that the revenue
 * listeners send as metadata.
 */
package applovin.ads

import adnetwork.applovin.ApplovinInitData
import ads.bidding.Initialized
import ads.bidding.TailMediation
import applovin.placement.MaxPlacement
import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import java.util.Locale
import java.util.Objects

object MaxAdUtils {

    /**
     * Every access in this object synchronizes on the set itself, and each push sends the whole
     * set.
     */
    val disabledB2bAdUnitIds = mutableSetOf<String>()
    /**
     * Holds SDK keys rather than ad unit ids, and a key is added only once the SDK reports that
     * initialization has completed.
     */
    val initializedAdUnitIds = hashSetOf<String>()

    fun disableB2bAdUnits(sdk: AppLovinSdk) {
        synchronized(this.disabledB2bAdUnitIds, {
            // Units are joined with a comma and a space, so units a and b are sent as "a, b".
            sdk.settings.setExtraParameter(
                "disable_b2b_ad_unit_ids",
                this.disabledB2bAdUnitIds.joinToString(", "),
            )
        })
    }

    /**
     * A known SDK key reports Initialized at once. Otherwise deferred gets ComplianceConfig before
     * SDK initialization starts, and the result arrives once the SDK reports it initialized: the
     * SDK key is recorded before Initialized is reported.
     */
    fun initializeSdk(initData: ApplovinInitData, deferred: (Any?) -> Any?, adResult: (Any?) -> Any?) {
        val initializedAdUnitIds = MaxAdUtils.initializedAdUnitIds
        val adUnitId = initData.sdkKey
        if (initializedAdUnitIds.contains(adUnitId)) {
            adResult.invoke(Initialized)
        } else {
            // deferred receives PrivacyConsentSetter synchronously, before initialize is called.
            deferred.invoke(PrivacyConsentSetter)
            AppLovinSdk.getInstance(initData.activity).initialize(
                AppLovinSdkInitializationConfiguration.builder(adUnitId).setMediationProvider("max").build()
            ) {
                initializedAdUnitIds.add(adUnitId)
                adResult.invoke(Initialized)
            }
        }
    }

    fun createInterstitial(
        activity: Activity,
        loadingPayload: TailMediation,
        placement: MaxPlacement,
        listener: MaxAdListener?,
    ): MaxInterstitialAd {

        // Only units with precache off are recorded. The SDK setting is pushed only when precache
        // is off, and it lists all units recorded so far.
        synchronized(disabledB2bAdUnitIds, {
            if (!placement.precacheEnabled) disabledB2bAdUnitIds.add(placement.adUnitId)
        })

        if (!placement.precacheEnabled) {
            val sdk = AppLovinSdk.getInstance(activity.applicationContext)
            disableB2bAdUnits(sdk)
        }

        // The listener is attached and the local extras are set before loadAd runs.
        val interstitialAd = MaxInterstitialAd(placement.adUnitId).apply {
            setListener(listener)

            loadingPayload.thirdPartyAdResponse?.forEach { (key, value) ->
                Objects.toString(key)
                Objects.toString(value)
                setLocalExtraParameter(key, value)
            }

            loadingPayload.tailMediationScore?.let {
                // The score is scaled by the adjustment factor, which is 1.0 when absent, and sent
                // without formatting; a score of 0.5 with factor 2.0 is sent as "1.0".
                setExtraParameter("jC7Fp", "${it * (loadingPayload.tailMediationAdjustmentFactor ?: 1.0)}")
            }

            // loadAd is already called here, so the returned ad is loading and the listener
            // receives the outcome.
            loadAd()
        }

        return interstitialAd
    }

    fun impressionParams(ad: MaxAd?): Map<String, String> {
        return mapOf(
            "type" to "impression_event",
            "price" to ad?.revenue?.runCatching {
                // The German locale formats with a comma decimal separator, which is then replaced
                // by a dot, giving ten fraction digits: 0.0012 becomes "0.0012000000". If
                // formatting fails, price is null.
                String.format(Locale.GERMAN, "%.10f", this).replace(",", ".")
            }?.getOrNull(),
            "pricePrecision" to ad?.revenuePrecision,
            "revenuePartner" to ad?.networkName,
        ).mapNotNull { (key, value) -> if (value != null) key to value else null }.toMap()
    }
}
