/*
 * Loads an Ad Manager interstitial for a game wall grid tile, and initialize reports SDK start-up
 * as the banner adapter does. loadAd demands an icon URL, sends the tile's icon data through
 * onPayloads and issues the load on the main dispatcher with an InterstitialLoadCallback of kind
 * 0. That callback stores the ad in interstitialAd and routes show events to whatever listener is
 * set at that time. show works only after a successful load.
 */
package adapter.adx

import ads.adapter2.AdAdapter
import ads.admob.AdmobSupport
import ads.banner.AdType2
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.core.createPlacementRequestId
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import app.ads.mediation2.AdLoadingEvent
import ads3.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.ixtenix.inventory.api.core.AdIconData
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GameWallAd(
    private val appServices: AppServices,
    placements: Map<String, Any?>?,
    payload: Map<String, Any?>,
    private val useAdaptiveSize: Boolean,
) : AdLoader, AdShower, AdAdapter {

    private val configLazy = lazy { AdapterPlacements(placements) }
    private val payloadLazy = lazy { AdTargeting(payload) }
    /**
     * Internal because InterstitialLoadCallback writes the loaded ad here and reads listener when
     * show events arrive.
     */
    internal var interstitialAd: AdManagerInterstitialAd? = null
    internal var listener: AdCallback? = null

    internal val config: AdapterPlacements
        get() = configLazy.value

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        stateCallback: (Any?) -> Any?
    ) {
        appServices.scope.launch {
            stateCallback.invoke(AdLoadingEvent.Loading)
            if (AdmobSupport.isInitialized) {
                stateCallback.invoke(AdLoadingEvent.Ready)
                resultCallback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, stateCallback, resultCallback)
                }
            }
        }
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        listener = callback
        // Hybrid placements get a fresh game wall grid request id on each load; otherwise none is
        // sent.
        val placement = if (config.isHybrid) {
            createPlacementRequestId( AdType2.GAME_WALL_GRID)
        } else {
            null
        }
        // A missing icon URL fails before any request is built; listener already points at this
        // callback.
        if (config.iconUrl == null) {
            callback.onError(
                AdError2(
                    AdErrorCode.OTHER,
                    "Missing icon url for game wall tile icon."
                )
            )
            return
        }
        val request = AdxRequestBuilder.buildRequest(activity.applicationContext, useAdaptiveSize, appServices, payloadLazy.value, placementId = placement)
        // Without a title no payload is sent, but the load still goes ahead.
        if (config.iconUrl != null && config.title != null) {
            val eventData = AdIconData(config.adUnitId, config.iconUrl!!, config.title!!)
            callback.onPayloads(
                mapOf(
                    "gamewall-grid" to eventData
                )
            )
        }
        withContext(Dispatchers.Main) {
            // Kind 0 selects the game wall branch of the load callback.
            AdManagerInterstitialAd.load(
                activity,
                config.adUnitId,
                request,
                InterstitialLoadCallback(WeakReference(this@GameWallAd), WeakReference(callback), 0)
            )
        }
    }

    override fun show(activity: Activity) {
        // onShown fires before the ad is shown; the stored ad is kept afterwards, and only destroy
        // clears it.
        interstitialAd?.let { ad ->
            listener?.onShown()
            ad.show(activity)
        } ?: run {
            listener?.let { callback ->
                f0_2.v(
                    1,
                    "Adx game wall grid not ready to show",
                    callback
                )
            }
        }
    }

    override fun destroy() {
        // Only the reference is dropped; a load still in flight can store a new ad afterwards.
        interstitialAd = null
    }
}
