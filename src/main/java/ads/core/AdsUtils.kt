package ads.core

import ads2.AdUnitListener
import ads2.IapOfferLoadedState
import com.ixtenix.inventory.api.core.AdUnits
import interstitial.InterstitialAdConfig
import kotlinx.coroutines.launch

/** Loads and shows the gallery's interstitials through the ads mediation. */
object AdsUtils {
    /** Asks the mediation for an interstitial; it waits in [interstitial] once loaded. */
    fun show(interstitial: InterstitialAdConfig) {
        val ads = interstitial.ads ?: return
        interstitial.scope.launch {
            interstitial.loaded = ads.loadInterstitial(interstitial.activity) === IapOfferLoadedState
        }
    }

    /**
     * Shows the loaded interstitial; false, with nothing shown, when none is loaded. Its close
     * calls [onFullScreenAdDismissed], a failure to show [onFailedToShowFullScreenAd].
     */
    fun tryShow(interstitial: InterstitialAdConfig, onFullScreenAdDismissed: () -> Unit, onFailedToShowFullScreenAd: () -> Unit): Boolean {
        val ads = interstitial.ads ?: return false
        if (!interstitial.loaded) return false
        interstitial.loaded = false
        ads.showInterstitial(interstitial.activity, object : AdUnitListener {
            override fun onAdClicked(adUnit: AdUnits?) {}
            override fun onAdLoaded(adUnit: AdUnits?, placement: String?) {}
            override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: Map<*, *>?) {}
            override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) {}
            override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) = onFullScreenAdDismissed()
            override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) = onFailedToShowFullScreenAd()
        })
        return true
    }
}
