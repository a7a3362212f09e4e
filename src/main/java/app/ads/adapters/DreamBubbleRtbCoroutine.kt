/*
 * Runs one bidding round for a DREAM_BUBBLE ad at 320 by 50 and, on success, loads it. Unlike the
 * banner flow, it writes both the bid response and the renderer onto the DreamBubbleAdapter.
 * DreamBubbleLoadCoroutine then reads them back from that shared state instead of taking them as
 * arguments.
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

class DreamBubbleRtbCoroutine(
    val adapterCallback: BannerCallback,
    val state: DreamBubbleAdapter,
    val activity: Activity
) {
    suspend fun run() {
        state.adapterCallback = adapterCallback
        val rtbAdResponseBuilder =
            RtbAdResponseBuilder(c_2(12), state.appServices)

        val adapterPayload = CyneTraPayload.create(state.payload)
        val rtbContextFactory =
            RtbContextFactory(state.appServices, activity.applicationContext)
        val adType = AdType.DREAM_BUBBLE

        // Saved on state before the error check, so rtbContext stays set even for a failed bid.
        // The level parameters take state.isBidding, where the other flows pass a test-mode flag.
        state.rtbContext = rtbAdResponseBuilder.createAdResponse(
            activity,
            adType,
            "ExampleStudio",
            adapterPayload,
            AdSize(320, 50),
            adapterPayload.bidders?.keys?.firstOrNull() ?: "",
            AdNetworkTag.DSP,
            RtbLevelParameterProvider(state.appServices, state.isBidding),
            null
        )

        adapterCallback.onBidderExtras(listOf(BidderExtras(state.rtbContext)))
        val error = state.rtbContext.adError
        if (error != null) {
            adapterCallback.onError(error)
            return
        }

        // Set only after a bid without error. DreamBubbleLoadCoroutine reads it from state, so it
        // must exist before the switch to the main dispatcher below.
        state.adapter = AdRenderer(
            adType = adType,
            rtbContextFactory = rtbContextFactory,
            adLoader = state.appServices.adLoader,
            bidMachineListener = k0_2(
                rtbContextFactory,
                state.appServices.adLoader
            )
        )

        withContext(Dispatchers.Main) {
            DreamBubbleLoadCoroutine(adapterCallback, state, activity).run()
        }
    }

}
