/*
 * Serves a rewarded interstitial through AppLovin's ordinary interstitial dialog. loadAd requests
 * an interstitial-size ad for the configured zone with a listener built from the value 2 and a
 * weak reference to this adapter. show renders the stored ad in a new dialog wired to that
 * listener. initialize brings up the shared SDK only when it is not already running.
 */
package app.applovin

import android.app.Activity
import androidx.fragment.app.f0_2
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import adconfig.AppLovinConfig
import java.lang.ref.WeakReference
import app.privacy.ConsentAdapter
import privacy.SdkInitListener
import app.utils.AppHelpers

class AppLovinRewardedInterstitialAdapter(placements: Map<String, Any?>) : AdLoader, AdShower {
    private val config = lazy { AppLovinConfig.fromMap(placements) }
    var callback: AdCallback? = null
    var ad: AppLovinAd? = null
    var listener: AppLovinAdListener? = null

    /**
     * Clears ad and callback only; listener stays until the next loadAd replaces it.
     */
    override fun destroy() {
        ad = null
        callback = null
    }

    override fun initialize(activity: Activity, data: LegislationData, result: (Any?) -> Any?, deferred: (Any?) -> Any?) {
        val appContext = activity.applicationContext
        val sdkKey = config.value.sdkKey
        // Consent is passed on before the init check, on every call.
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
        this.callback = callback
        // Kept in a field so show can attach the same listener to the dialog.
        val listener = AppLovinAdListener(2, WeakReference(this))
        this.listener = listener
        val appContext = activity.applicationContext
        AppHelpers.loadAppLovinAd(
            appContext,
            AppLovinAdSize.INTERSTITIAL,
            config.value.zoneId,
            listener
        )
    }

    override fun show(activity: Activity) {
        val ad = ad
        // Without a stored ad nothing is shown, and the message goes to f0_2.v with the callback.
        if (ad != null) {
            val adDialog = AppLovinInterstitialAd.create()
            adDialog.setAdDisplayListener(listener)
            adDialog.setAdClickListener(listener)
            adDialog.setAdLoadListener(listener)
            adDialog.setAdVideoPlaybackListener(listener)
            // Reported before rendering starts.
            callback?.onShowStarted()
            adDialog.showAndRender(ad)
        } else {
            callback?.let { f0_2.v(1, "Applovin not ready to show interstitial ad.", it) }
        }
    }
}
