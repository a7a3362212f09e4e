/*
 * Adapts Google Ad Manager interstitials to the app's AdLoader, AdShower and AdAdapter contracts.
 * initialize reports loading progress and either signals Initialized at once or hands both
 * callbacks to AdmobSupport.initialize on the IO dispatcher. loadAd remembers the caller's
 * AdCallback, builds a request through AdxRequestBuilder, and starts the SDK load on the main
 * thread with an InterstitialLoadCallback that holds weak references. show reads interstitialAd
 * and the stored callback, so it only reports anything after loadAd has set that callback. destroy
 * clears interstitialAd.
 */
package adapter.adx

import ads.adapter2.AdAdapter
import ads.admob.AdmobSupport
import ads.banner.AdType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Default
import ads.bidding.Initialized
import ads.core.createPlacementRequestId
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import ads3.AppServices
import app.ads.mediation2.AdLoadingEvent
import android.app.Activity
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The raw placements and payload maps are parsed lazily on first use, and hybrid is passed to the
 * request builders as isAndroidAutomotiveOS.
 */
class AdxInterstitialAdapter(
    placements: Map<*, *>,
    payload: Map<*, *>,
    val hybrid: Boolean,
    val appServices: AppServices,
    val adType: AdType = AdType.INTERSTITIAL,
) : AdLoader, AdShower, AdAdapter {

    /**
     * This shadows the constructor parameter of the same name, and the map is only parsed on first
     * access, which happens inside loadAd.
     */
    private val payload: AdTargeting by lazy { AdTargeting(payload) }

    private val adapterPlacements: AdapterPlacements by lazy { AdapterPlacements(placements) }

    /**
     * Within this class only show reads this and only destroy writes it, setting it to null.
     */
    var interstitialAd: AdManagerInterstitialAd? = null
    /**
     * show uses this both to report onShown and to report the not-ready case.
     */
    var callback: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        loadingCallback: (Any?) -> Any?
    ) {
        // The work runs on appServices.scope, so initialize returns before any callback fires, and
        // Loading is always the first event.
        appServices.scope.launch {
            loadingCallback.invoke(AdLoadingEvent.Loading)
            // When the SDK is already up, Ready and Initialized are reported directly; otherwise
            // reporting is left to AdmobSupport.initialize, which receives both callbacks.
            if (AdmobSupport.isInitialized) {
                loadingCallback.invoke(AdLoadingEvent.Ready)
                resultCallback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, loadingCallback, resultCallback)
                }
            }
        }
    }

    /**
     * Only the ad reference is dropped; the stored callback stays.
     */
    override fun destroy() {
        this.interstitialAd = null
    }

    override suspend fun loadAd(
        activity: Activity,
        adCallback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        // The callback is stored before the params check, so even a rejected request replaces the
        // callback that show will use.
        callback = adCallback
        // A request id is created only for hybrid placements; a null id makes both builders leave
        // out the placement extras.
        val placementId = if (adapterPlacements.isHybrid) createPlacementRequestId(adType) else null

        // Only Default params are accepted; any other type fails at once without a network
        // request.
        if (adLoadParams !is Default) {
            adCallback.onLoadFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Expected default loading payload"))

        } else {
            // Non-null targetingParams select the header bidding request, with the screen size in
            // dp as the fallback hb_size: 1080x2400 px at density 2.75 gives 392x872. Null
            // targetingParams fall back to the plain request.
            @Suppress("UNCHECKED_CAST")
            val adRequest = (adLoadParams.targetingParams as Map<String, List<String>>?)?.let { it ->
                AdxRequestBuilder.buildBrareRoRequest(
                    context = activity.applicationContext,
                    isAndroidAutomotiveOS = hybrid,
                    appServices = appServices,
                    brareRoPayload = it,
                    adSize = AdSize(
                        (activity.resources.displayMetrics.widthPixels / activity.resources.displayMetrics.density).toInt(),
                        (activity.resources.displayMetrics.heightPixels / activity.resources.displayMetrics.density).toInt()
                    ),
                    payload = payload,
                    placementId = placementId
                )
            } ?: AdxRequestBuilder.buildRequest(
                context = activity.applicationContext,
                isAndroidAutomotiveOS = hybrid,
                appServices = appServices,
                payload = payload,
                placementId = placementId
            )

            // The Google Mobile Ads SDK expects ad loads to start on the main thread.
            withContext(Dispatchers.Main) {
                // The weak references keep a pending load from holding the adapter or the callback
                // alive.
                AdManagerInterstitialAd.load(
                    activity,
                    adapterPlacements.adUnitId,
                    adRequest,
                    // The fuller copy of this load callback: it also hands the shown ad's events
                    // (impression, click, close) to the callback.
                    InterstitialLoadCallback(WeakReference(this@AdxInterstitialAdapter), WeakReference(adCallback), 1)
                )
            }
        }
    }

    override fun show(activity: Activity) {
        // onShown fires right after the show call and does not wait for any display event from the
        // SDK. With no ad, the message and the callback go to f0_2.v; with no callback either,
        // nothing happens.
        interstitialAd?.run {
            show(activity)
            callback?.onShown()
        } ?: callback?.let { f0_2.v(1, "Adx interstitial not ready to show", it) }
    }
}
