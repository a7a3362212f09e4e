/*
 * Adapts AppLovin's incentivized interstitial as a rewarded ad. loadAd creates the interstitial,
 * tied to a zone when one is set, and preloads it with a listener kept on the adapter. show plays
 * it only once the SDK reports it ready, passing that listener for every callback slot. dismissed
 * and rewardGranted are flags reset at the start of each show.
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
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import adconfig.AppLovinConfig
import java.lang.ref.WeakReference
import app.privacy.ConsentAdapter
import privacy.SdkInitListener

class AppLovinRewardedAdapter(placements: Map<String, Any?>) : AdLoader, AdShower {
    private val config = lazy { AppLovinConfig.fromMap(placements) }
    var interstitial: AppLovinIncentivizedInterstitial? = null
    var callback: AdCallback? = null
    var ad: AppLovinAd? = null
    var listener: AppLovinAdListener? = null
    var dismissed = false
    var rewardGranted = false

    override fun destroy() {
        interstitial = null
        ad = null
        callback = null
        listener = null
    }

    override fun initialize(activity: Activity, data: LegislationData, result: (Any?) -> Any?, deferred: (Any?) -> Any?) {
        val appContext = activity.applicationContext
        val sdkKey = config.value.sdkKey
        // Consent is passed on each time, before the SDK init check; an already running SDK
        // reports Initialized at once.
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
        val listener = AppLovinAdListener(1, WeakReference(this))
        this.listener = listener
        val zoneId = config.value.zoneId
        // Trimming drops every character at or below a space, so a zone id of "  " counts as empty
        // and falls back to the zoneless constructor.
        val interstitial = if (zoneId.trim { it <= ' ' }.isNotEmpty())
            AppLovinIncentivizedInterstitial(zoneId)
        else
            AppLovinIncentivizedInterstitial()
        interstitial.preload(listener)
        // Stored after preload is requested; show reads readiness from this object.
        this.interstitial = interstitial
    }

    override fun show(activity: Activity) {
        dismissed = false
        // Assigns the just-cleared dismissed value, so both flags start each show as false.
        rewardGranted = dismissed
        interstitial?.let {
            it.takeIf { it.isAdReadyToDisplay }?.let {
                callback?.onShowStarted()
                it.show(ad, listener, listener, listener, listener)
                return
            }
        }
        callback?.let { f0_2.v(1, "Applovin not ready to show rewarded ad.", it) }
    }
}
