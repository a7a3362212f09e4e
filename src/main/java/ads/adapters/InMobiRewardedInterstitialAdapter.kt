/*
 * Loads and shows an InMobi interstitial for the rewarded-interstitial format, taking the SDK key
 * and placement from the parsed extras. initialize either reports Initialized at once or starts
 * SDK init with a listener that holds both callbacks. loadAd must run before show. It stores the
 * callback, builds and loads the interstitial, and keeps it for show, which plays it only once it
 * is ready. destroy drops both references.
 */
package ads.adapters

import android.app.Activity
import ads.bidding.AdCallback
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.AdLoadParams
import ads.bidding.Initialized
import ads.banner.LegislationData
import ads3.AppServices
import androidx.fragment.app.f0_2
import app.gdpr.SdkInitListener
import app.gdpr.SdkState
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.sdk.InMobiSdk
import com.ixtenix.inventory.navidad.adapters.inmobi.placements.InmobiPlacementData
import java.lang.ref.WeakReference

internal class InMobiRewardedInterstitialAdapter(private val appServices: AppServices,
                                                 inMobiExtras: Map<String, String>?,
                                                 private val doNotSell: Boolean): AdLoader, AdShower {

    /**
     * Parsed once on first use; null extras are read as an empty map.
     */
    private val placementLazy = lazy {
        InmobiPlacementData.fromMap(inMobiExtras.orEmpty())
    }

    private var listener: AdCallback? = null
    private var interstitial: InMobiInterstitial? = null

    override fun initialize(activity: Activity,
                         data: LegislationData,
                         resultCallback: (Any?) -> Any?,
                         deferredCallback: (Any?) -> Any?) {
        val placementData = placementLazy.value
        // The SDK is reused only when it was initialized with the same key or with none
        if (InMobiSdk.isSDKInitialized() &&
            (SdkState.key == placementData.key || SdkState.key == null)) {
            resultCallback(Initialized)
        } else {
            // Init gets the application context rather than the activity, so the SDK keeps no
            // reference to the activity.
            InMobiSdk.init(activity.applicationContext, placementData.key,
                null, SdkInitListener(placementData, deferredCallback, resultCallback))
        }
    }

    override fun destroy() {
        interstitial = null
        listener = null
    }

    override suspend fun loadAd(activity: Activity,
                                callback: AdCallback,
                                params: AdLoadParams) {

        listener = callback
        val placementId = placementLazy.value.placement

        val inMobiInterstitial = InMobiInterstitial(activity,
            placementId,
            InMobiRewardedInterstitialListener(WeakReference(callback))
        )

        val consentManager = appServices.consentManager
        // Extras are set only under CCPA. The age restriction flag is set on the SDK, true unless
        // consent is PASSED. doNotSell true sends do_not_sell "0" and false sends "1".
        val extras = if (consentManager.jurisdiction() == Jurisdiction.CCPA) {
            InMobiSdk.setIsAgeRestricted(consentManager.consentStatus() != ConsentStatus.PASSED)
            mapOf("do_not_sell" to if (doNotSell) "0" else "1")
        } else null

        extras?.let { inMobiInterstitial.setExtras(it) }
        inMobiInterstitial.load()
        interstitial = inMobiInterstitial
    }

    override fun show(activity: Activity) {
        val inMobiInterstitial = interstitial
        if (inMobiInterstitial?.isReady == true) {
            inMobiInterstitial.show()
            // onShown fires right after show() is called, not on an SDK event. A missing or
            // unready interstitial instead passes the message and the listener to f0_2.v.
            listener?.onShown()
        } else {
            listener?.let {
                f0_2.v(1, "Inmobi not ready to show interstitial ad.", it)
            }
        }
    }
}
