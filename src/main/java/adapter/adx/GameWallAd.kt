package adapter.adx

import admob.common.DebugFlags
import admob.common.consentWorker
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.banner.AdType2
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.Initialized
import ads.config.AdUnitConfig
import ads.error.AdError2
import ads.error.AdErrorCode
import ads.payload.TargetingParamsParser
import ads.placement.PlacementResolver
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
    placements: Map<String, Any>?,
    payload: Map<String, Any>,
    private val useAdaptiveSize: Boolean,
) : AdLoader {

    /**
     * Both are parsed on first access rather than at construction.
     */
    private val configLazy = lazy { AdUnitConfig.from(placements) }
    private val payloadLazy = lazy { TargetingParamsParser.from(payload) }
    internal var interstitialAd: AdManagerInterstitialAd? = null
    private var listener: AdCallback? = null

    internal val config: AdUnitConfig
        get() = configLazy.value

    override fun load(
        activity: Activity,
        data: LegislationData,
        resultCallback: AdResultCallback,
        stateCallback: DeferredCallback
    ) {
        appServices.services.scope.launch {
            stateCallback.invoke(AdLoadingEvent.Loading)
            if (DebugFlags.enabled) {
                stateCallback.invoke(AdLoadingEvent.Ready)
                resultCallback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    activity.consentWorker(stateCallback, resultCallback)
                }
            }
        }
    }

    override suspend fun requestAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        listener = callback
        val placement = if (config.hasPlacement) {
            PlacementResolver.resolve( AdType2.GAME_WALL_GRID)
        } else {
            null
        }
        // Without an icon url the request fails before any load. A missing title only skips the
        // tile payload below.
        if (config.iconUrl == null) {
            callback.onError(
                AdError2(
                    AdErrorCode.OTHER,
                    "Missing icon url for game wall tile icon."
                )
            )
            return
        }
        val request = AdxRequestBuilder.buildRequest(activity.applicationContext, useAdaptiveSize, appServices, payloadLazy.value, placement = placement)
        // The tile data reaches the callback before the ad has finished loading.
        if (config.iconUrl != null && config.title != null) {
            val eventData = AdIconData(config.adUnitId, config.iconUrl!!, config.title!!)
            callback.onPayloads(
                mapOf(
                    "gamewall-grid" to eventData
                )
            )
        }
        withContext(Dispatchers.Main) {
            // Kind 0 makes the load callback treat this object as a GameWallAd and store the
            // loaded ad on it.
            AdManagerInterstitialAd.load(
                activity,
                config.adUnitId,
                request,
                InterstitialLoadCallback(WeakReference(this@GameWallAd), WeakReference(callback), 0)
            )
        }
    }

    /**
     * onShown is reported before the ad is shown. With no loaded ad, the not-ready path runs
     * instead.
     */
    override fun show(activity: Activity) {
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
        // Only drops the reference, so show() takes the not-ready path until another load
        // completes.
        interstitialAd = null
    }
}
