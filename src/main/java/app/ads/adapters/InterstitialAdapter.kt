/*
 * Loads one DSP bid for the INTERSTITIAL ad type and shows it through an AdRenderer. loadBid runs
 * on the IO dispatcher and fetches an RtbContext through ZalnoNorFetcher. It attaches that context
 * to the callback as bidder extras, then either reports the context's load error or builds the
 * renderer and loads it on the main dispatcher. show uses the lateinit callback and renderer that
 * loadBid sets, so it needs a load that finished without error first.
 */
package app.ads.adapters

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.banner.AdType2
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.InterstitialAd
import ads.extras.BidderExtras
import ads.network.AdNetworkTag
import ads.renderer.AdRenderer
import ads3.AppServices
import android.app.Activity
import app.callbacks2.CommonUtils
import app.rtb.RtbContextFactory
import app.utils.CursorUtils
import com.moloco.sdk.internal.bidtoken.c_2
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import io.bidmachine.k0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InterstitialAdapter(private val appServices: AppServices, private val payload: Map<*, *>, private val isBidding: Boolean) : InterstitialAd {
    private lateinit var adapterCallback: AdCallback
    /**
     * This is assigned only after a fetch without error, which is why destroy checks isInitialized
     * before use.
     */
    private lateinit var adapter: AdRenderer

    /**
     * This loads nothing itself and only hands callback to CommonUtils.invokeWithMarker; the bid
     * path is loadBid.
     */
    override fun loadAd(activity: Activity, data: LegislationData, callback: AdResultCallback, property: DeferredCallback) {
        CommonUtils.invokeWithMarker(null, 1, null, callback)
    }

    override fun destroy() {
        if (::adapter.isInitialized) adapter.destroy()
    }

    override suspend fun loadBid(activity: Activity, adapterCallback: AdCallback, adParams: AdLoadParams) {
        withContext(Dispatchers.IO) {
            this@InterstitialAdapter.adapterCallback = adapterCallback

            val requestFetcher = ZalnoNorFetcher(c_2(12), appServices)
            val rtbPayload = CyneTraPayload.fromMap(payload)
            val rtbContextFactory = RtbContextFactory(appServices, activity.applicationContext)
            val adType = AdType2.INTERSTITIAL
            val renderSettings = CursorUtils.getRenderSettings(activity)
            // The bidder argument is the first bidder key, or an empty string when bidders is null
            // or empty.
            val rtbApps = rtbPayload.bidders?.keys?.firstOrNull() ?: ""
            val levelParameterProvider = RtbLevelParameterProvider(appServices, isBidding)
            val rtbContext = requestFetcher.fetch(
                activity,
                adType,
                "ExampleStudio",
                rtbPayload,
                renderSettings,
                rtbApps,
                AdNetworkTag.DSP,
                levelParameterProvider,
                null
            )

            // Extras are attached before the error check, so the callback receives the context
            // whether the load fails or not.
            adapterCallback.setExtras(listOf(BidderExtras(rtbContext)))

            // Stop here when the bid request already failed
            val loadError = rtbContext.loadError
            if (loadError != null) {
                adapterCallback.onLoadFailed(loadError)
                return@withContext
            }

            adapter = AdRenderer(
                adType,
                rtbContextFactory,
                appServices.tracker,
                k0_2(rtbContextFactory, appServices.tracker)
            )
            // Only the renderer load switches to Main, and onAdLoaded fires from the lambda handed
            // to load.
            withContext(Dispatchers.Main) {
                adapter.load(rtbContext, activity) { adapterCallback.onAdLoaded() }
            }
        }
    }

    override fun show(activity: Activity) {
        // onAdShown is reported before the renderer shows, and clicks reach the callback through
        // the lambda.
        adapterCallback.onAdShown()

        adapter.show { adapterCallback.onAdClicked() }
    }

}
