/*
 * Loads and shows an AdMob rewarded ad. initialize launches RewardedLoadCoroutine to start the
 * SDK. loadAd records the caller's AdCallback as listener, builds an AdRequest and runs
 * RewardedLoadAction on the main thread with this adapter. show presents rewardedAd once through
 * the shared RewardedAdCallback, which routes SDK events back to listener, so rewardedAd and
 * listener are the state these steps share.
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
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class RewardedAdAdapter(
    private val appServices: AppServices,
    placements: Map<String, Any?>?,
    payload: Map<String, Any?>,
    private val iba: Boolean
) : AdLoader, AdShower, AdAdapter {

    private val adapterPlacements by lazy { AdapterPlacements(placements) }
    private val adPayload by lazy { AdTargeting(payload) }
    private val admobIbaConfigurator by lazy { AdMobIbaConfigurator(appServices) }
    /**
     * Built on first use and reused for every show; it holds this adapter only weakly, so the SDK
     * keeping the callback does not keep the adapter alive.
     */
    internal val showAd by lazy { RewardedAdCallback(WeakReference(this)) }

    /**
     * Must be non-null for show to present anything; the shown code only clears it, in destroy and
     * after each show.
     */
    internal var rewardedAd: RewardedAd? = null
    /**
     * Replaced by each loadAd call; SDK events from RewardedAdCallback and the onShown call in
     * show go to the most recent listener.
     */
    internal var listener: AdCallback? = null

    override fun initialize(
        activity: Activity,
        cfg: LegislationData,
        resultCallback: (Any?) -> Any?,
        eventCallback: (Any?) -> Any?
    ) {
        // Returns at once; SDK start-up progress and outcome reach the caller only through the two
        // callbacks.
        appServices.scope.launch {
            RewardedLoadCoroutine(
                activity = activity,
                loadingCallback = eventCallback,
                resultCallback = resultCallback
            ).run()
        }
    }

    override fun destroy() {
        rewardedAd = null
    }

    override suspend fun loadAd(
        activity: Activity,
        requestPayload: AdCallback,
        requestData: AdLoadParams
    ) {
        listener = requestPayload

        // A placement request id is created only for hybrid placements; otherwise null keeps the
        // hybrid keys out of the request extras.
        val placementId = if (adapterPlacements.isHybrid) {
            createPlacementRequestId(AdType.REWARDED)
        } else {
            null
        }

        // Building the request also replaces the global MobileAds request configuration, and it
        // reads preferences through the application context.
        val adRequest = AdRequestFactory2.getAdRequest(
            context = activity.applicationContext,
            iba = iba,
            admobIbaConfigurator = admobIbaConfigurator,
            admobRequestData = adPayload,
            hybridAuctionId = placementId
        )

        // The load action runs on Dispatchers.Main, and loadAd suspends until it finishes; the
        // action receives this adapter, the request and the callback.
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, RewardedLoadAction(activity, this@RewardedAdAdapter, adRequest, requestPayload, null) as suspend CoroutineScope.() -> Any?)
    }

    override fun show(
        activity: Activity
    ) {
        if (rewardedAd == null) {
            // When no ad is ready, the message and listener are passed to f0_2.v and show returns
            // without presenting; with no listener, nothing is reported.
            listener?.let { f0_2.v(1, "Admob rewarded not ready to show", it) }
            return
        }
        rewardedAd?.apply {
            setImmersiveMode(true)
            show(
                activity,
                showAd
            )
        }
        // A rewarded ad can be shown only once; a new load is needed before the next show.
        rewardedAd = null
        // onShown is reported as soon as show is requested, not from an SDK callback, so a later
        // onShowFailed can still follow it.
        listener?.onShown()
    }

    /** The ad unit id the load asks for, read by RewardedLoadAction. */
    companion object {
        /**
         * JvmStatic makes the accessor a static method on the class itself, giving code outside
         * the class access to the private lazy field.
         */
        @JvmStatic
        fun getAdapterPlacements(adapter: RewardedAdAdapter): AdapterPlacements = adapter.adapterPlacements
    }
}
