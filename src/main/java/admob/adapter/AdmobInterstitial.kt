/*
 * Adapts a Google Mobile Ads interstitial to the app's loader, shower and adapter interfaces.
 * initialize launches ShowInterstitialCoroutine on the app scope. loadAd stores the callback,
 * builds a request and hands it, with this adapter, to InterstitialLoadAction on the main thread.
 * show displays whatever ad the interstitialAd field holds. That field is the shared state:
 * InterstitialLoadCallback sets it when a load succeeds, and destroy clears it.
 */
package admob.adapter

import ads.adapter2.AdAdapter
import ads.banner.AdType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.core.createPlacementRequestId
import ads.iba.AdMobIbaConfigurator
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import ads3.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdmobInterstitial(
    private val appServices: AppServices,
    placements: Map<*, *>?,
    payload: Map<*, *>,
    iba: Boolean,
) : AdLoader, AdShower, AdAdapter {
    /**
     * Copied from iba and only passed on to AdRequestFactory2.getAdRequest.
     */
    private val isBidMode = iba

    /**
     * Public so InterstitialLoadCallback can store the loaded ad; null sends show down its
     * not-ready branch.
     */
    var interstitialAd: InterstitialAd? = null

    /**
     * Replaced on each loadAd, so show reports to the callback of the latest load. Before any load
     * it stays null and show reports nothing.
     */
    private var listener: AdCallback? = null

    /**
     * Built from placements on first use. loadAd reads isHybrid from it, and other code reaches it
     * through getAdapterPlacements.
     */
    private val adapterPlacements by lazy {
        AdapterPlacements(placements)
    }

    private val payloadParams by lazy {
        AdTargeting(payload)
    }

    private val asyncParts by lazy {
        AdMobIbaConfigurator(appServices)
    }

    override fun destroy() {
        this.interstitialAd = null
    }

    override suspend fun loadAd(
        activity: Activity,
        controlGate: AdCallback,
        adRequest: AdLoadParams,
    ) {
        this.listener = controlGate

        // Only hybrid placements get a fresh interstitial request id; otherwise the factory
        // receives null.
        val placement =
            if (this.adapterPlacements.isHybrid) {
                createPlacementRequestId(AdType.INTERSTITIAL)
            } else {
                null
            }

        val applicationContext = activity.applicationContext

        val request =
            AdRequestFactory2.getAdRequest(
                applicationContext,
                this.isBidMode,
                this.asyncParts,
                this.payloadParams,
                placement,
            )

        // loadAd suspends until the block finishes on the main thread. The cast lets
        // InterstitialLoadAction serve as the coroutine block.
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, InterstitialLoadAction(activity, this@AdmobInterstitial, request, controlGate, null) as suspend CoroutineScope.() -> Any?)
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        statusCallback: (Any?) -> Any?,
    ) {
        // Returns at once; statusCallback becomes the show callback and callback the fail callback
        // of the launched coroutine.
        appServices.scope.launch {
            ShowInterstitialCoroutine(
                activity = activity,
                showCallback = statusCallback,
                failCallback = callback,
            ).run()
        }
    }

    /** The ad unit id the load asks for, read by InterstitialLoadAction. */
    companion object {
        /**
         * JvmStatic lets Java callers use it without going through Companion.
         */
        @JvmStatic
        fun getAdapterPlacements(adapter: AdmobInterstitial): AdapterPlacements = adapter.adapterPlacements
    }

    override fun show(activity: Activity) {
        val ad = this.interstitialAd

        if (ad != null) {
            ad.apply {
                setImmersiveMode(
                    true,
                )

                show(
                    activity,
                )
            }

            // onShown is reported as soon as show is requested, not from an SDK event.
            this
                .listener
                ?.onShown()
        } else {
            this
                .listener
                ?.let {
                    // With no listener set, nothing is reported for the missing ad.
                    f0_2.v(1, "Admob interstitial not ready to show", it)
                }
        }
    }
}
