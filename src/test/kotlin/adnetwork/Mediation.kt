package adnetwork

import ads.AdType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.BidderInfo
import ads.errors.AdError2
import android.app.Activity
import android.os.Looper
import app.events.AdapterProxyRegistry
import app.userdata.ConsentStatus
import app.userdata.LegislationUserData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/**
 * The mediation's side of the adapter contract for the network tests: records what an adapter
 * reports, and makes, starts and loads an adapter the way the mediation does, from the factory
 * that the adapter registry holds for the config's network, implementation and adapter type.
 */
class Mediation : AdCallback {
    val events = mutableListOf<String>()
    /** The loaded adapter, kept while the test keeps its mediation: SDK listeners hold adapters weakly. */
    private var ad: AdLoader? = null
    override fun onLoaded() { events += "loaded" }
    override fun onLoadFailed(error: AdError2) { events += "load failed ${error.code}" }
    override fun onError(error: AdError2) { events += "error ${error.code}" }
    override fun onShowStarted() { events += "show started" }
    override fun onShown() { events += "shown" }
    override fun onShowFailed(error: AdError2) { events += "show failed" }
    override fun onImpression() { events += "impression" }
    override fun onClicked() { events += "clicked" }
    override fun onRewarded() { events += "rewarded" }
    override fun onClosed() { events += "closed" }

    companion object {
        val legislation = LegislationData(true, ConsentStatus.PASSED, false, true, true, LegislationUserData(null, null))

        /** Creates the adapter from [placements], initialises it and loads it with [params]; gives the adapter and its init result. */
        fun load(
            registry: AdapterProxyRegistry, activity: Activity, sdkId: String, implementation: String, adType: AdType,
            adapterType: String, placements: Map<String, String>, params: AdLoadParams, mediation: Mediation,
            deferred: (Any?) -> Any? = {},
        ): Pair<AdLoader, Any?> {
            val factory = registry.findProxy(sdkId, adType, implementation, adapterType) as BidderInfo
            val ad = factory.create(placements, emptyMap(), false) as AdLoader
            mediation.ad = ad
            var initResult: Any? = null
            ad.initialize(activity, legislation, { initResult = it }, deferred)
            // As the mediation starts it: on the main thread, resumed wherever the adapter's SDK answers.
            CoroutineScope(Dispatchers.Unconfined).launch { ad.loadAd(activity, mediation, params) }
            shadowOf(Looper.getMainLooper()).idle()
            return ad to initResult
        }
    }
}
