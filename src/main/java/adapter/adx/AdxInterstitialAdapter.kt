package adapter.adx

import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.admob.AdmobSupport
import ads.banner.AdType
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.DefaultAdRequest
import ads.bidding.Initialized
import ads.errors.AdError
import ads.errors.AdErrorCode
import ads.events.InitializationFinished
import ads.events.InitializationStarted
import ads.parsing.ConfigParsers
import ads.payload.AdTargeting
import ads.placements.AdUnitConfig2
import ads.runtime.PlacementRequestId
import ads.runtime.ScopeProvider
import ads3.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdxInterstitialAdapter(
    placements: Map<*, *>,
    payload: Map<*, *>,
    val hybrid: Boolean,
    val appServices: AppServices,
    val adType: AdType = AdType.INTERSTITIAL,
) : AdLoader {

    /**
     * Parsed on first use, so a malformed payload map surfaces at the first fetchAd rather than at
     * construction. The cast assumes the parser returns AdTargeting for this map.
     */
    private val payload: AdTargeting by lazy { ConfigParsers(23, payload).invoke() as AdTargeting }

    /**
     * Parsed the same lazy way. It is read on every fetchAd for enableProxy and adUnitId.
     */
    private val adapterPlacements: AdUnitConfig2 by lazy { ConfigParsers(22, placements).invoke() as AdUnitConfig2 }

    var interstitialAd: AdManagerInterstitialAd? = null
    var callback: AdCallback? = null

    /**
     * InitializationStarted is always reported first. When AdmobSupport is already initialized,
     * finish and result are reported here. Otherwise both callbacks go to AdmobSupport.initialize
     * on the IO dispatcher.
     */
    override fun loadAd(
        activity: Activity,
        data: LegislationData,
        resultCallback: AdResultCallback,
        loadingCallback: DeferredCallback
    ) {
        (appServices.scopeProvider as ScopeProvider).scope.launch {
            loadingCallback.invoke(InitializationStarted)
            if (AdmobSupport.isInitialized) {
                loadingCallback.invoke(InitializationFinished)
                resultCallback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, loadingCallback, resultCallback)
                }
            }
        }
    }

    /**
     * Later show calls take the not-ready path until another fetchAd loads an ad. The stored
     * callback is kept.
     */
    override fun destroy() {
        this.interstitialAd = null
    }

    override suspend fun fetchAd(
        activity: Activity,
        adCallback: AdCallback,
        adLoadParams: AdLoadParams
    ) {
        callback = adCallback
        // A placement request id is generated only when the proxy is enabled. A null id keeps the
        // placement extras out of the request.
        val placementId = if (adapterPlacements.enableProxy) PlacementRequestId.generate(adType) else null

        // Only DefaultAdRequest carries targeting. Any other request fails at once, without
        // calling the SDK.
        if (adLoadParams !is DefaultAdRequest) {
            adCallback.onLoadFailed(AdError(AdErrorCode.SDK_INVALID_REQUEST, "Expected default loading payload"))

        } else {
            // With targeting params, a header-bidding request is built, sized to the screen in dp.
            // For example, 1080x2340 px at density 3.0 gives 360x780. Without them, the plain
            // request is built.
            val adRequest = adLoadParams.targetingParams?.let { it ->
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

            withContext(Dispatchers.Main) {
                AdManagerInterstitialAd.load(
                    activity,
                    adapterPlacements.adUnitId,
                    adRequest,
                    object : AdManagerInterstitialAdLoadCallback() {
                        // The ad is stored before onLoaded fires, so show can use it from inside
                        // that callback.
                        override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                            interstitialAd = ad
                            adCallback.onLoaded()
                        }

                        // Every load failure is reported as NO_FILL, keeping the SDK message.
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            adCallback.onLoadFailed(AdError(AdErrorCode.NO_FILL, error.message))
                        }
                    }
                )
            }
        }
    }

    /**
     * onShown fires right after show is requested. With no loaded ad, the stored callback is
     * passed to f0_2.v with a not-ready message instead.
     */
    override fun show(activity: Activity) {
        interstitialAd?.run {
            show(activity)
            callback?.onShown()
        } ?: callback?.let { f0_2.v(1, "Adx interstitial not ready to show", it) }
    }
}
