/*
 * Runs one bidding round for a 320 by 50 banner and, on success, loads it. run records the
 * callback on the adapter, builds the response and reports bidder extras. It then either forwards
 * the response's error and returns, or installs a fresh AdRenderer and hands loading to
 * BannerLoadCoroutine on the main dispatcher.
 */
package app.ads.adapters

import android.app.Activity
import com.moloco.sdk.internal.bidtoken.c_2
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import ads.adapter.BannerCallback
import ads.banner.AdType
import ads.network.AdNetworkTag
import ads.renderer.AdRenderer
import ads.renderer.AdSize
import app.rtb.BidderExtras
import app.rtb.RtbContextFactory
import io.bidmachine.k0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerRtbCoroutine(
    val adapter: BannerAdapter,
    val adapterCallback: BannerCallback,
    val activity: Activity
) {

    suspend fun run() {
        // Stored before any step that can fail, so the adapter keeps the callback for this load.
        adapter.adapterCallback = adapterCallback
        val rtbAdResponseBuilder =
            RtbAdResponseBuilder(c_2(12), adapter.appServices)

        val adapterPayload = CyneTraPayload.create(adapter.payload)
        val rtbContextFactory =
            RtbContextFactory(adapter.appServices, activity.applicationContext)
        val adType = AdType.BANNER

        val adResponse = rtbAdResponseBuilder.createAdResponse(
            activity,
            adType,
            "ExampleStudio",
            adapterPayload,
            AdSize(320, 50),
            adapterPayload.bidders?.keys?.firstOrNull() ?: "",
            AdNetworkTag.DSP,
            RtbLevelParameterProvider(adapter.appServices, adapter.isTestMode),
            null
        )

        // Extras are reported before the error check, so they reach the caller for failed bids
        // too.
        adapterCallback.onBidderExtras(listOf(BidderExtras(adResponse)))
        val error = adResponse.adError
        if (error != null) {
            adapterCallback.onError(error)
            return
        }

        // Created only on success, so the adapter's destroy skips it after an error.
        adapter.adapter = AdRenderer(
            adType = adType,
            rtbContextFactory = rtbContextFactory,
            adLoader = adapter.appServices.adLoader,
            bidMachineListener = k0_2(
                rtbContextFactory,
                adapter.appServices.adLoader
            )
        )

        withContext(Dispatchers.Main) {
            BannerLoadCoroutine(adapter, adResponse, activity, adapterCallback).run()
        }
    }

}
