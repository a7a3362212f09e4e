/*
 * Runs the TaurusX interstitial SDK behind AdLoader and AdShower. It follows the same order as the
 * banner adapter: initialize once per process, then loadAd, then show. loadAd stores the callback
 * and creates the TaurusXInterstitialAds that show later displays. destroy drops that object, so
 * show after destroy falls into the no-ad branch.
 */
package ads.taurusx

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.banner.LegislationData
import adview.AdListenerBridge
import android.app.Activity
import androidx.fragment.app.f0_2
import ads.bidding.LoadState
import com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData
import com.taurusx.tax.api.TaurusXAds
import com.taurusx.tax.api.TaurusXInterstitialAds
import consent.taurusx.TaurusXConsentUpdater
import java.lang.ref.WeakReference

class TaurusXInterstitialAdapter(placements: Map<*, *>) : AdLoader, AdShower {

    /**
     * Read lazily, so PlacementData.fromMap runs on the first initialize or loadAd call and any
     * parse failure appears there.
     */
    private val placementData: PlacementData by lazy {
        PlacementData.fromMap(placements)
    }
    private var interstitialAds: TaurusXInterstitialAds? = null
    private var listener: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        cb: (Any?) -> Any?,
        initializer: (Any?) -> Any?,
    ) {
        val appId = placementData.appId

        // When another adapter has already started the SDK, consent, channel and init are not
        // applied again.
        if (TaurusXAds.isInitialized()) {
            cb(Initialized)
        } else {
            initializer(TaurusXConsentUpdater)

            TaurusXAds.setChannel("Example")
            TaurusXAds.init(activity, appId)

            // Loaded is sent right after init returns, not from an SDK callback.
            cb(LoadState.Loaded())
        }
    }

    override fun destroy() {
        // Nulling the field makes a later show report no ad instead of touching a destroyed SDK
        // object.
        interstitialAds?.destroy()
        interstitialAds = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        // Any callback type is accepted here, and it is kept strongly because the SDK listener
        // below holds only a weak reference.
        listener = callback

        // Unlike the banner, the activity itself, not the application context, is passed to the
        // SDK object.
        interstitialAds = TaurusXInterstitialAds(activity).apply {
            setListener(AdListenerBridge(4, WeakReference(callback)))
            setAdUnitId(placementData.placementId)
            loadInterstitial()
        }
    }

    /**
     * The show's start is reported before show. With no ad, the error goes to the stored listener, and
     * nothing is reported if load never ran.
     */
    override fun show(activity: Activity) {
        interstitialAds?.apply {
            listener?.onShowStarted()

            show()
        } ?: run {
            listener?.let { f0_2.v(1, "No ad is present", it) }
        }
    }
}
