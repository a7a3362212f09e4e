/*
 * Wraps the InMobi SDK as a BannerAdapter. initialize starts the SDK when needed, loadAd builds
 * and requests a fixed 320x50 dp InMobiBanner, and show hands that banner's view to the caller.
 * The banner and callback fields are the state shared between these steps, so loadAd must run
 * before show, or show finds no banner and returns null. Load events reach the callback through an
 * InMobiBannerListener that holds it only weakly, so the strong callback field keeps it reachable
 * until destroy clears it.
 */
package ads.adapters

import app.helpers.UnitConverter
import ads.adapter.BannerCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Initialized
import ads3.AppServices
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.f0_2
import app.gdpr.SdkInitListener
import app.gdpr.SdkState
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import com.inmobi.ads.InMobiBanner
import com.inmobi.sdk.InMobiSdk
import com.ixtenix.inventory.navidad.adapters.inmobi.placements.InmobiPlacementData
import java.lang.ref.WeakReference

class InMobiBannerAdapter(
    placements: Map<String, String>?,
    private val appServices: AppServices,
    private val consent: Boolean,
    enabled: Boolean = false,
) : BannerAdapter {

    /**
     * Parsed from the constructor map on first use and reused afterwards; a null map is treated as
     * empty.
     */
    private val placementData = lazy { InmobiPlacementData.fromMap(placements.orEmpty()) }
    private var banner: InMobiBanner? = null
    private var callback: BannerCallback? = null

    val isEnabled = enabled

    override fun initialize(
        activity: Activity,
        legislation: LegislationData,
        callback: (Any?) -> Any?,
        mode: (Any?) -> Any?,
    ) {
        val data = placementData.value
        // Init runs if the SDK is not up yet, or if SdkState.key is set and differs from this
        // placement's key. For example, with the SDK up and SdkState.key either null or equal to
        // data.key, Initialized is reported at once without calling init.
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
        runCatching {
            // runCatching swallows any exception from the SDK destroy, so both fields are still
            // cleared afterwards.
            banner?.destroy()
        }
        banner = null
        callback = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // The cast throws ClassCastException if the caller passes an AdCallback that is not a
        // BannerCallback.
        this.callback = callback as BannerCallback

        val placement = placementData.value.placement
        banner = InMobiBanner(activity, placement).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                UnitConverter.dpToPx(320), UnitConverter.dpToPx(50)
            )

            // Under CCPA the user's sale opt-out is passed to InMobi as an extra.
            val consentManager = appServices.consentManager
            val extras: Map<String, String>? = when (consentManager.jurisdiction()) {
                Jurisdiction.CCPA -> {
                    // This is set on InMobiSdk itself rather than on this banner, and only in the
                    // CCPA branch. It is true for every consent status except PASSED; consent true
                    // gives do_not_sell "0" and false gives "1".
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

            setListener(InMobiBannerListener(WeakReference(callback)))
            // With auto refresh off, each loadAd yields at most one ad; a new ad needs another
            // loadAd call.
            setEnableAutoRefresh(false)
            load()
        }
    }

    /**
     * Returns the same BannerSizes value as getBannerSize, whatever activity is passed.
     */
    fun getBannerMaxSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }

    override fun show(): View? {
        val view = banner
        return if (view != null) {
            // onShown is reported as soon as the view is handed out, before the caller attaches it
            // anywhere.
            callback?.onShown()
            view
        } else {
            callback?.let { f0_2.u(1, "Inmobi ad is null", it) }
            null
        }
    }
}
