/*
 * Wraps placements, payload and AppServices for the native format. startLoad launches
 * InterstitialLoadCoroutine on the shared AppServices scope to start the AdMob SDK. Progress and
 * outcome come back only through the caller's two callbacks.
 */
package admob.adapter

import ads.banner.LegislationData
import ads.bidding.Ad
import ads.iba.AdMobIbaConfigurator
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import ads3.AppServices
import android.app.Activity
import kotlinx.coroutines.launch

class NativeAdWrapper(
    placements: Map<String, Any?>?,
    payload: Map<String, Any?>,
    private val appServices: AppServices
) : Ad {

    private val adapterPlacements by lazy { AdapterPlacements(placements) }

    private val requestData by lazy { AdTargeting(payload) }

    private val admobIbaConfigurator by lazy { AdMobIbaConfigurator(appServices) }

    fun startLoad(
        activity: Activity,
        cfg: LegislationData,
        resultCallback: (Any?) -> Any?,
        eventCallback: (Any?) -> Any?
    ) {
        // launch returns immediately, so the caller learns of readiness only through eventCallback
        // and resultCallback.
        appServices.scope.launch {
            InterstitialLoadCoroutine(
                activity = activity,
                eventCallback = eventCallback,
                resultCallback = resultCallback
            ).run()
        }
    }

    /** Holds no ad: nothing loads through this wrapper. */
    override fun destroy() {}
}
