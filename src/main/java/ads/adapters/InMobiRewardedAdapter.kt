/*
 * Loads and shows rewarded ads through the InMobi interstitial type. The flow matches a plain
 * interstitial (initialize, then loadAd, then show), but events go to an InMobiRewardedListener,
 * which reports onRewarded when the SDK unlocks rewards. The interstitial and callback fields
 * carry the loaded ad and its callback from loadAd to show, and destroy clears both without
 * calling into the SDK.
 */
package ads.adapters

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads3.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import app.gdpr.SdkInitListener
import app.gdpr.SdkState
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.sdk.InMobiSdk
import com.ixtenix.inventory.navidad.adapters.inmobi.placements.InmobiPlacementData
import java.lang.ref.WeakReference

class InMobiRewardedAdapter(
    private val appServices: AppServices,
    private val placementsData: Map<String, String>?,
    private val consent: Boolean
) : AdLoader, AdShower {

    private val placementData = lazy { InmobiPlacementData.fromMap(placementsData.orEmpty()) }
    /**
     * Holds the rewarded ad, stored only after load() has been called on it.
     */
    private var interstitial: InMobiInterstitial? = null
    private var callback: AdCallback? = null

    override fun initialize(
        activity: Activity,
        legislation: LegislationData,
        callback: (Any?) -> Any?,
        mode: (Any?) -> Any?,
    ) {
        val data = placementData.value
        // Example: with the SDK up, SdkState.key "a" and data.key "b", init runs again with "b".
        // With the SDK up and SdkState.key null, Initialized is reported at once.
        if (InMobiSdk.isSDKInitialized().not() ||
            (SdkState.key != data.key && SdkState.key != null)
        ) {
            val listener = SdkInitListener(data, mode, callback)
            InMobiSdk.init(activity.applicationContext, data.key, null, listener)
        } else {
            callback.invoke(Initialized)
        }
    }

    override fun destroy() {
        interstitial = null
        callback = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        this.callback = callback

        val placement = placementData.value.placement
        val ad = InMobiInterstitial(
            activity,
            placement,
            InMobiRewardedListener(WeakReference(callback))
        ).apply {
            // Under CCPA the user's sale opt-out is passed to InMobi as an extra.
            val consentManager = appServices.consentManager
            val extras: Map<String, String>? = when (consentManager.jurisdiction()) {
                Jurisdiction.CCPA -> {
                    // Applied SDK-wide and only in the CCPA branch, true unless the consent status
                    // is PASSED. Separately, consent picks the do_not_sell value: true gives "0"
                    // and false gives "1".
                    InMobiSdk.setIsAgeRestricted(
                        consentManager.consentStatus() != ConsentStatus.PASSED
                    )
                    mapOf("do_not_sell" to if (consent) "0" else "1")
                }
                else -> null
            }
            if (extras != null) {
                setExtras(extras)
            }
        }
        ad.load()
        interstitial = ad
    }

    override fun show(activity: Activity) {
        val ad = interstitial
        // Both a stored ad and isReady are required. Otherwise the callback is passed to f0_2.v
        // with a message, and onShown is not reported.
        if (ad != null && ad.isReady) {
            ad.show()
            callback?.onShown()
        } else {
            callback?.let { f0_2.v(1, "Inmobi not ready to show interstitial ad.", it) }
        }
    }
}
