package ads.taurusx

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.Initialized
import ads.banner.LegislationData
import android.app.Activity
import androidx.fragment.app.f0_2
import app.callbacks2.CommonUtils
import amazon.bidding.PlacementSupplier
import com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData
import com.taurusx.tax.api.TaurusXAds
import com.taurusx.tax.api.TaurusXRewardedAds
import consent.taurusx.TaurusXConsentUpdater
import java.lang.ref.WeakReference

/**
 * Rewarded loader for TaurusX, sharing the SDK init path with the other TaurusX adapters.
 */
class TaurusXRewardedAdapter(placements: Map<*, *>) : AdLoader {

    private val placementData: PlacementData by lazy {
        PlacementSupplier.getTaurusXPlacementData(placements)
    }
    private var rewardedAds: TaurusXRewardedAds? = null
    private var listener: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        cb: AdResultCallback,
        initializer: DeferredCallback,
    ) {
        val appId = placementData.appId

        // Once any adapter has run init, this reports Initialized at once.
        if (TaurusXAds.isInitialized()) {
            cb(Initialized)
        } else {
            // The consent updater is handed over before TaurusXAds.init runs.
            initializer(TaurusXConsentUpdater)

            TaurusXAds.setChannel("Example")
            TaurusXAds.init(activity, appId)

            CommonUtils.invokeWithMarker(null, 1, null, cb)
        }
    }

    /**
     * After this, show reports "No ad is present".
     */
    override fun destroy() {
        rewardedAds = null
    }

    override suspend fun load(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        // Kept strongly for show; VerificationProvider gets only a weak reference.
        listener = callback

        rewardedAds = TaurusXRewardedAds(activity).apply {
            setListener(VerificationProvider(
                WeakReference(callback)
            ))
            setAdUnitId(placementData.placementId)

            loadReward()
        }
    }

    /**
     * onShowing is reported before showReward. With no ad, the error goes to the stored listener,
     * or nowhere if load never ran.
     */
    override fun show(activity: Activity) {
        rewardedAds?.apply {
            listener?.onShowing()

            showReward()
        } ?: run {
            listener?.let { f0_2.v(1, "No ad is present", it) }
        }
    }
}
