package ads.taurusx

import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import adview.AdListenerAdapter
import amazon.bidding.PlacementSupplier
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import app.callbacks2.CommonUtils
import com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData
import com.taurusx.tax.api.TaurusXAds
import com.taurusx.tax.api.TaurusXBannerAds
import consent.taurusx.TaurusXConsentUpdater
import java.lang.ref.WeakReference

/**
 * Banner loader for TaurusX; isAutoLoad reports autoLoad, which defaults to false.
 */
internal class TaurusXBannerAdapter(
    placements: Map<*, *>,
    private val autoLoad: Boolean = false
) : BannerAdapter {

    /**
     * Placement data is read from placements on first use, not when the adapter is built.
     */
    private val placementData: PlacementData by lazy {
        PlacementSupplier.getTaurusXPlacementData(placements)
    }

    private var bannerAds: TaurusXBannerAds? = null
    private var bannerListener: BannerCallback? = null

    override fun isAutoLoad() = autoLoad

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        cb: AdResultCallback,
        initializer: DeferredCallback,
    ) {
        // Read before the init check, so placement data is resolved even when the SDK is already
        // running.
        val appId = placementData.appId

        // The SDK is process-wide, so a later adapter skips consent and init and reports
        // Initialized at once.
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


    override fun destroy() {
        bannerAds?.destroy()
        bannerAds = null
    }

    override suspend fun load(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        // Throws ClassCastException if the callback is not a BannerCallback.
        bannerListener = callback as BannerCallback

        // The banner gets the application context, not the activity.
        bannerAds = TaurusXBannerAds(activity.applicationContext).apply {
            // The SDK listener holds only a weak reference to the callback; bannerListener keeps
            // the strong one for show.
            setListener(AdListenerAdapter(4, WeakReference(callback)))
            setAdUnitId(placementData.placementId)
            loadBanner()
        }
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }

    /**
     * onShowing fires before the view check, so it can fire even when null is returned.
     */
    override fun show(): View? {
        bannerAds?.apply {
            bannerListener?.onShowing()

            // Non-local return: a present view leaves show here.
            adView?.let { return it }
        }

        // Reached when nothing is loaded or adView is null.
        bannerListener?.let { f0_2.u(1, "No ad is present", it) }

        return null
    }
}
