/*
 * Loads, shows and tears down one Dorlebex banner view for the bidding layer. initialize() starts
 * the SDK once per process through a shared flag. loadAd() switches to the main thread to build
 * and load a fresh view, and the SDK's events return through DorlebexAdCallbackAdapter, which
 * notifies the stored callback and clears bannerView on a load failure. show() then hands the
 * loaded view to the caller.
 */
package dorlebex

import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.LoadState

import android.app.Activity
import android.view.View

import androidx.fragment.app.f0_2

import com.ixtenix.inventory.navidad.adapters.dorlebex.data.DorlebexPlacementData


import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.dorlebex.ads.banner.DorlebexBannerView
import net.dorlebex.sdk.Dorlebex

/**
 * Builds a new DorlebexBannerView on every fetch; the callback reaches this adapter only through a
 * weak reference.
 */
class DorlebexBannerAdapter(
    placementsMap: Map<String, String?>,
    private val prefetchEnabled: Boolean = false
) : BannerAdapter, AdAdapter {

    /**
     * Parsed on first use from the placements map; supplies the publisher id and security token
     * for SDK initialization.
     */
    private val placementData: DorlebexPlacementData by lazy {
        DorlebexPlacementData.fromMap(placementsMap)
    }

    var bannerView: DorlebexBannerView? = null
    var callback: AdCallback? = null

    fun getPrefetchEnabled(): Boolean = prefetchEnabled

    /**
     * Both size getters return the same BannerSizes value whatever the activity.
     */
    override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes

    fun getBannerMaxSize(activity: Activity): BannerSize2 = BannerSizes

    override suspend fun loadAd(activity: Activity, callback: AdCallback, adLoadParams: AdLoadParams) {
        // The cast throws ClassCastException if the caller passes an AdCallback that is not a
        // BannerCallback.
        val bannerCallback = callback as BannerCallback
        // The banner view is created and loaded on the main thread
        withContext(Dispatchers.Main) {
            // The callback is set before load() so that events from the new view find it.
            this@DorlebexBannerAdapter.callback = bannerCallback
            val view = DorlebexBannerView(activity)
            view.setBannerCallback(DorlebexAdCallbackAdapter(0, WeakReference(this@DorlebexBannerAdapter)))
            bannerView = view
            view.load()
        }
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        initCallback: (Any?) -> Any?,
        options: (Any?) -> Any?
    ) {
        val dorlebexData = placementData

        // The SDK is initialized only once per process
        if (DorlebexState.initialized && Dorlebex.isInitialized()) {
            initCallback.invoke(LoadState.Loaded())
        } else {
            // Reached when either flag is false, e.g. after an init error; DorlebexInitListener
            // then reports the outcome to initCallback.
            Dorlebex.initialize(
                activity,
                dorlebexData.publisherId,
                dorlebexData.securityToken,
                DorlebexInitListener(initCallback)
            )
        }
    }

    override fun show(): View? {
        // Without a view, the failure goes to f0_2.v with code 1 and the caller gets null.
        val banner = bannerView ?: run {
            callback?.let { f0_2.v(1, "Ad is null", it) }
            return null
        }

        // onShown fires here, before the SDK displays the banner, because the SDK's own shown
        // event is ignored.
        callback?.onShown()
        banner.show()
        return banner
    }

    override fun destroy() {
        bannerView?.close()
    }
}
