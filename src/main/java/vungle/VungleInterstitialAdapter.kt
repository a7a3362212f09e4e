/*
 * Loads and plays a Vungle interstitial for a placement parsed from the constructor map.
 * initialize hands SDK setup to VungleSdkHelper. loadAd keeps the callback, builds the ad on the
 * application context and attaches a RewardAdListener. show plays only when the SDK says the ad is
 * playable, so loadAd must run first.
 */
package vungle

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import android.app.Activity
import android.content.res.Configuration
import androidx.fragment.app.f0_2
import com.ixtenix.inventory.navidad.adapters.vungle.data.VunglePlacementData
import com.vungle.ads.AdConfig
import com.vungle.ads.InterstitialAd
import java.lang.ref.WeakReference
import ads.mobvista.RewardAdListener

class VungleInterstitialAdapter(val params: Map<String, Any?>) : AdLoader, AdShower {

    /**
     * Parsed eagerly at construction, so a malformed map fails when the adapter is created rather
     * than at load time.
     */
    val placementData: VunglePlacementData = VunglePlacementData.Companion.fromMap(params)
    private var interstitialAd: InterstitialAd? = null
    private var callback: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?,
    ) = VungleSdkHelper.initialize(activity, placementData, resultCallback, deferredCallback)

    override fun destroy() {
        // Clears only the callback; the loaded ad reference is kept.
        callback = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        this.callback = callback
        interstitialAd = InterstitialAd(
            activity.applicationContext,
            placementData.placement,
            AdConfig().apply {
                backButtonImmediatelyEnabled = true
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    // Set only for landscape activities; in portrait the AdConfig default
                    // orientation stays.
                    adOrientation = 1
            },
        ).apply {
            // The listener gets the callback through a WeakReference. This adapter's callback
            // field is what keeps it reachable until destroy.
            adListener = RewardAdListener(6, WeakReference(callback))
            load()
        }
    }

    override fun show(activity: Activity) {
        if (interstitialAd?.canPlayAd() == true) {
            callback?.onShown()
            interstitialAd?.play()
        } else {
            // When no ad was loaded or it is not playable, the callback is passed to f0_2.v with
            // code 1 and a message, and play is not called.
            callback?.let { f0_2.v(1, "Vungle failed to show ad. No interstitial ad was ready", it) }
        }
    }
}
