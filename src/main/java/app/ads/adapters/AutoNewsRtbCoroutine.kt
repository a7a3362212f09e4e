/*
 * Runs one bidding round for an AUTO_NEWS ad and, on success, starts showing it. run stores the
 * callback on the adapter, builds the bid response and reports bidder extras. It then either
 * forwards the response's error and stops, or installs a new AdRenderer on the adapter and
 * switches to the main dispatcher for ActivityAdShowCoroutine.
 */
package app.ads.adapters

import android.app.Activity
import com.moloco.sdk.internal.bidtoken.c_2
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import ads.banner.AdType
import ads.bidding.AdCallback
import ads.network.AdNetworkTag
import ads.renderer.AdRenderer
import app.rtb.BidderExtras
import app.rtb.RtbContextFactory
import app.utils.CursorUtils
import io.bidmachine.k0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoNewsRtbCoroutine(
    val adapter: AutoNewsAdapter,
    val adapterCallback: AdCallback,
    val activity: Activity
) {

    suspend fun run() {
        adapter.adapterCallback = adapterCallback
        val rtbAdResponseBuilder =
            RtbAdResponseBuilder(c_2(12), adapter.appServices)

        val adapterPayload = CyneTraPayload.create(adapter.payload)
        val rtbContextFactory =
            RtbContextFactory(adapter.appServices, activity.applicationContext)
        val adType = AdType.AUTO_NEWS

        // The size is read from the activity rather than fixed. The bidder key is the first key of
        // the payload's bidders map, falling back to an empty string when the map is null or has
        // no keys.
        val rtbContext = rtbAdResponseBuilder.createAdResponse(
            activity,
            adType,
            "ExampleStudio",
            adapterPayload,
            CursorUtils.getAdSize(activity),
            adapterPayload.bidders?.keys?.firstOrNull() ?: "",
            AdNetworkTag.DSP,
            RtbLevelParameterProvider(adapter.appServices, adapter.isTestMode),
            null
        )

        // Extras are reported before the error check, so the caller receives them for failed bids
        // as well.
        adapterCallback.onBidderExtras(listOf(BidderExtras(rtbContext)))
        val error = rtbContext.adError
        if (error != null) {
            adapterCallback.onError(error)
            return
        }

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
            ActivityAdShowCoroutine(adapter, rtbContext, activity, adapterCallback).invoke(this)
        }

    }

}
