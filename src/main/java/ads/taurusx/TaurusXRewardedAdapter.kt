/*
 * Runs the TaurusX rewarded SDK behind AdLoader and AdShower. Calls must run in the order
 * initialize, loadAd, show: loadAd sets both the SDK object and the callback that show relies on.
 * Load events reach the callback through TaurusXRewardedListener. destroy clears the SDK object,
 * so show then takes the no-ad path.
 */
package ads.taurusx

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.banner.LegislationData
import adapters.taurusx.TaurusXRewardedListener
import android.app.Activity
import androidx.fragment.app.f0_2
import ads.bidding.LoadState
import com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData
import com.taurusx.tax.api.TaurusXAds
import com.taurusx.tax.api.TaurusXRewardedAds
import consent.taurusx.TaurusXConsentUpdater
import java.lang.ref.WeakReference

class TaurusXRewardedAdapter(placements: Map<*, *>) : AdLoader, AdShower {

    /**
     * Parsed from placements on first access, so a bad map throws from initialize or loadAd rather
     * than the constructor.
     */
    private val placementData: PlacementData by lazy {
        PlacementData.fromMap(placements)
    }
    private var rewardedAds: TaurusXRewardedAds? = null
    private var listener: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        cb: (Any?) -> Any?,
        initializer: (Any?) -> Any?,
    ) {
        val appId = placementData.appId

        // The init check is global across adapters, so the second rewarded or other TaurusX
        // adapter only gets Initialized.
        if (TaurusXAds.isInitialized()) {
            cb(Initialized)
        } else {
            // The consent updater goes to the initializer before init, so the SDK starts with
            // consent already applied.
            initializer(TaurusXConsentUpdater)

            TaurusXAds.setChannel("Example")
            TaurusXAds.init(activity, appId)

            // Loaded is reported synchronously after init returns, without waiting for the SDK.
            cb(LoadState.Loaded())
        }
    }

    override fun destroy() {
        // Clearing the reference after destroy makes show treat the adapter as having no ad.
        rewardedAds?.destroy()
        rewardedAds = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        // Kept strongly for show; TaurusXRewardedListener gets only a weak reference.
        listener = callback

        // Each load creates a new SDK object on the activity and replaces the field.
        rewardedAds = TaurusXRewardedAds(activity).apply {
            setListener(TaurusXRewardedListener(
                WeakReference(callback)
            ))
            setAdUnitId(placementData.placementId)

            loadReward()
        }
    }

    /**
     * The show's start is reported before showReward. With no ad, the error goes to the stored listener,
     * or nowhere if load never ran.
     */
    override fun show(activity: Activity) {
        rewardedAds?.apply {
            listener?.onShowStarted()

            showReward()
        } ?: run {
            listener?.let { f0_2.v(1, "No ad is present", it) }
        }
    }
}
