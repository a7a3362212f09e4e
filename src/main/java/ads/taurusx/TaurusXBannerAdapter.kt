/*
 * Runs the TaurusX banner SDK behind BannerAdapter. initialize starts the process-wide SDK once,
 * loadAd builds a TaurusXBannerAds bound to the caller's callback and starts loading, and show
 * returns its view. loadAd must run before show, because it sets both bannerAds and
 * bannerListener. destroy releases the SDK object and clears the field, so a later show takes the
 * no-ad path.
 */
package ads.taurusx

import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import adview.AdListenerAdapter
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import ads.bidding.LoadState
import com.ixtenix.inventory.navidad.adapters.taurusx.data.PlacementData
import com.taurusx.tax.api.TaurusXAds
import com.taurusx.tax.api.TaurusXBannerAds
import consent.taurusx.TaurusXConsentUpdater
import java.lang.ref.WeakReference

internal class TaurusXBannerAdapter(
    placements: Map<*, *>,
    private val autoLoad: Boolean = false
) : BannerAdapter {

    /**
     * Parsed from placements on first access in initialize or loadAd, so a malformed map fails
     * there and not at construction.
     */
    private val placementData: PlacementData by lazy {
        PlacementData.fromMap(placements)
    }

    private var bannerAds: TaurusXBannerAds? = null
    private var bannerListener: BannerCallback? = null

    fun isAutoLoad() = autoLoad

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        cb: (Any?) -> Any?,
        initializer: (Any?) -> Any?,
    ) {
        val appId = placementData.appId

        // SDK state is global, so an adapter created after another one has initialized only
        // reports Initialized and skips consent and init.
        if (TaurusXAds.isInitialized()) {
            cb(Initialized)
        } else {
            // Consent is handed to the initializer before init, so it is in place when the SDK
            // starts.
            initializer(TaurusXConsentUpdater)

            TaurusXAds.setChannel("Example")
            TaurusXAds.init(activity, appId)

            // Reported as soon as init returns, with no wait for an SDK completion signal.
            cb(LoadState.Loaded())
        }
    }


    override fun destroy() {
        bannerAds?.destroy()
        bannerAds = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        // Throws ClassCastException unless the callback is a BannerCallback, and the cast value is
        // what show reports to.
        bannerListener = callback as BannerCallback

        // Built on the application context, and the SDK listener gets only a WeakReference to the
        // callback while bannerListener keeps a strong one.
        bannerAds = TaurusXBannerAds(activity.applicationContext).apply {
            setListener(AdListenerAdapter(4, WeakReference(callback)))
            setAdUnitId(placementData.placementId)
            loadBanner()
        }
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }

    /**
     * The show's start is reported before the view check, so it can fire even when null is returned.
     */
    override fun show(): View? {
        bannerAds?.apply {
            bannerListener?.onShowStarted()

            adView?.let { return it }
        }

        bannerListener?.let { f0_2.u(1, "No ad is present", it) }

        return null
    }
}
