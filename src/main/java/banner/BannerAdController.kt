/*
 * Runs one banner show. The selection loads off the main thread, and the adapter of its ready
 * result gives the banner view. The view is placed through BannerContainerDecorator on the main
 * thread. There are two adapter kinds. The mediation's BannerBaseAdAdapter returns its view from
 * showNewAd and reports clicks through a show callback. A NetworkAdAdapter wraps a BannerAdapter
 * and reports clicks through the AdCallback set before its show. Either way, place marks the
 * result displayed and reports the load with the adapter's provider id.
 */
package banner

import ad.selection.AdSelectionController
import ads.bidding.AdCallback
import ads.bidding.BannerAdapter
import ads.errors.AdError2
import ads2.AdUnitListener
import ads3.BannerAdUnit
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl.NetworkAdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/** Loads the banner unit through its selection and puts the loaded banner's view in the container. */
class BannerAdController(
    private val selection: AdSelectionController,
    val bannerContainerDecorator: BannerContainerDecorator,
    private val taskExecutorService: TaskExecutorService,
) {
    /** The selection blocks, so it runs on a background dispatcher; the view is placed on the main thread. */
    suspend fun show(adUnit: BannerAdUnit, activity: Activity, viewGroup: ViewGroup, listener: AdUnitListener) {
        // runInterruptible lets cancelling the caller interrupt the blocking load. A false result
        // reports no-fill to the listener and ends the show.
        if (!runInterruptible(Dispatchers.Default) { selection.load(activity) }) {
            listener.onAdError(AdUnits.DEFAULT_BANNER, "no-fill", "No banner loaded")
            return
        }
        // If a load returns true but leaves no ready result, the show ends with no callback to the
        // listener.
        val result = selection.readyResult() ?: return
        (result.adAdapter as? BannerBaseAdAdapter)?.let { own ->
            // The mediation's own banner (the in-house RTB's) gives its view through its show callback.
            taskExecutorService.executeTaskOnMainThread {
                // Only a click is passed on, on the thread that the adapter calls it from. Shown,
                // failed and dismissed events are dropped.
                val view = own.showNewAd(activity, object : AdAdapterShowCallback {
                    override fun adShown(adAdapter: AdAdapter) {}
                    override fun adShowFailed(adAdapter: AdAdapter, reason: String) {}
                    override fun adClicked(adAdapter: AdAdapter) = listener.onAdClicked(AdUnits.DEFAULT_BANNER)
                    override fun adDismissed(adAdapter: AdAdapter, startRewardingUser: Boolean) {}
                }) ?: return@executeTaskOnMainThread
                place(result, view, viewGroup, listener, own.adProviderId)
            }
            return
        }
        // Every result that is not a BannerBaseAdAdapter is cast as a network adapter, so a banner
        // result must be one of these two kinds.
        val adapter = result.adAdapter as NetworkAdAdapter
        adapter.showCallback = object : AdCallback {
            override fun onLoaded() {}
            override fun onLoadFailed(error: AdError2) {}
            override fun onError(error: AdError2) {}
            override fun onShowStarted() {}
            override fun onShown() {}
            override fun onShowFailed(error: AdError2) {}
            override fun onImpression() {}
            override fun onRewarded() {}
            override fun onClosed() {}
            // Clicks are posted to the main thread before the listener hears them; all other
            // network events are ignored here.
            override fun onClicked() = taskExecutorService.executeTaskOnMainThread { listener.onAdClicked(AdUnits.DEFAULT_BANNER) }
        }
        taskExecutorService.executeTaskOnMainThread {
            // ad is cast to BannerAdapter; a null view from show ends the show with no callback.
            val view = (adapter.ad as BannerAdapter).show() ?: return@executeTaskOnMainThread
            place(result, view, viewGroup, listener, adapter.adProviderId)
        }
    }

    private fun place(result: AdUnitResult<*>, view: View, viewGroup: ViewGroup, listener: AdUnitListener, adProviderId: String) {
        // The state is set before the view goes in, so the result counts as displayed from the
        // moment the listener hears of the load.
        result.state = AdUnitResultStates.DISPLAYED
        bannerContainerDecorator.container = viewGroup
        bannerContainerDecorator.bannerView = view
        // updateLayout takes the view out of any earlier parent and clears the container before
        // adding it.
        bannerContainerDecorator.updateLayout()
        listener.onAdLoaded(AdUnits.DEFAULT_BANNER, adProviderId)
    }
}
