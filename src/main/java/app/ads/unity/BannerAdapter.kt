/*
 * Loads and shows a Unity banner through the host ad framework. initialize() hands the placements
 * to the shared Unity initializer. loadAd() then stores the callback and, only once that
 * initializer reports success, builds a standard-size BannerView wired to a BannerListener. show()
 * returns that view for the host to attach, and destroy() drops the listener and the view.
 */
package app.ads.unity

import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.errors.AdError2
import ads.errors.AdErrorCode
import adapters.unity.UnityAdsInitializer
import com.ixtenix.inventory.navidad.adapters.applifier.common.UnityPlacements
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import adapters.unity.UnityAdapter
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class BannerAdapter(params: Map<String, Any?>, private val testMode: Boolean = false) :
    ads.bidding.BannerAdapter, AdAdapter {

    var callback: BannerCallback? = null
    private var bannerView: BannerView? = null
    /**
     * The placements are parsed from params on first access and reused by every later call.
     */
    private val placements = lazy { UnityPlacements.fromMap(params) }
    val errorMapper = lazy { UnityAdapter() }
    /**
     * destroy() sets this to null, and loadAd() gives the new view whatever this holds at that
     * moment.
     */
    private var bannerListener: BannerListener? = BannerListener(this)

    fun isTestMode(): Boolean {
        return testMode
    }

    override fun initialize(context: Activity,legislationData: LegislationData,  resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
        UnityAdsInitializer.initialize(context,placements.value,resultCallback,deferredCallback, false)
    }

    override fun destroy() {
        bannerListener = null
        // Both steps are null-safe, so calling destroy() twice or before any load does nothing
        // more.
        bannerView?.destroy()
        bannerView = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, loadParams: AdLoadParams) {
        // The cast throws ClassCastException if the host passes a callback that is not a
        // BannerCallback.
        this.callback = callback as BannerCallback

        // When the SDK is not initialized, the failure is reported and bannerView keeps its old
        // value, because the early return skips the assignment.
        bannerView = if (UnityAdsInitializer.isInitialized) {
            BannerView(activity, placements.value.placement, UnityBannerSize.getStandard()).apply {
                listener = bannerListener
                load()
            }
        } else {
            callback.onLoadFailed(AdError2(AdErrorCode.SDK_NOT_INITIALIZED, "Sdk initialization failed"))
            return
        }
    }

    override fun getBannerSize(activity: Activity): BannerSize2 {
        return BannerSizes
    }

    /**
     * This returns null when nothing was loaded, and onShowStarted fires only when a view exists.
     */
    override fun show(): View? {
        bannerView?.let {
            callback?.onShowStarted()
        } ?: run {
            // No banner loaded yet (or no callback): report that the ad is not ready
            callback?.let { f0_2.u(1, "Ad not ready.", it) }
        }
        return bannerView
    }

}
