/*
 * Loads and shows a header-bidding rewarded ad the same way the interstitial adapter does, with
 * rewardedAd as the slot shared between the load callback and show. initialize sets the global
 * request configuration and brings the SDK up. loadAd turns a RenderedAd's creative into an
 * ad-string request on the main thread, and its anonymous load callback stores the ad and attaches
 * BidShowEvents. show plays the ad with a reward listener, and load failures reach the caller
 * through onError.
 */
package ad.factories

import android.app.Activity
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.RenderedAd
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.admob.AdmobRequestConfig
import ads.admob.AdmobSupport
import ads.admob.toAdRequestError
import ads.admob.toShowError
import admob.common.AdmobUtils
import ads.banner.CreativeApi
import ads.banner.LegislationData
import app.ads.mediation2.AdLoadingEvent
import ads.targeting.AdTargeting
import ads.placements.AdapterPlacements
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import adview.AdListenerAdapter
import ads3.AppServices
import ads.errors.AdError2
import ads.errors.AdErrorCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class RewardedAdapter(
    val appServices: AppServices,
    placements: Map<String, @JvmSuppressWildcards Any?>,
    payload: Map<String, @JvmSuppressWildcards Any?>,
    private val bidRefreshEnabled: Boolean = false,
    private val creativeResponse: CreativeApi?,
    private val isAdTesting: Boolean
) : AdShower, AdLoader {

    // Placement and payload data parsed lazily from the raw maps
    private val placementsProvider = lazy { AdapterPlacements(placements) }
    private val adTypeSpecificProvider = lazy { AdTargeting(payload) }

    private var adCallback: AdCallback? = null
    private val actualFormat: AdFormat = AdFormat.REWARDED

    /**
     * The load callback fills this while the adapter is reachable, and destroy nulls it. show
     * treats null as nothing to display.
     */
    var rewardedAd: RewardedAd? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        lifecycleEventCallback: (Any?) -> Any?
    ) {
        // Applies targeting and privacy settings, then initializes the SDK if needed
        appServices.scope.launch {
            val targeting = adTypeSpecificProvider.value

            // The builder copies the SDK's global configuration, and the built result replaces it
            // for all later requests, including other adapters'.
            MobileAds.getRequestConfiguration().toBuilder().run {
                AdmobRequestConfig.applyPayloadSettings(this, targeting, appServices, "AdMob")
                AdmobRequestConfig.applyConsent(
                    PreferenceManager.getDefaultSharedPreferences(activity),
                    isAdTesting,
                    Bundle(),
                    this,
                    appServices,
                    "AdMob"
                )
                MobileAds.setRequestConfiguration(build())
            }

            lifecycleEventCallback.invoke(AdLoadingEvent)

            // If the SDK is already initialized, readiness is reported here. Otherwise
            // AdmobSupport.initialize receives both callbacks on the IO dispatcher.
            if (AdmobSupport.isInitialized) {
                lifecycleEventCallback.invoke(AdLoadingEvent.Ready)
                callback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, lifecycleEventCallback, callback)
                }
            }
        }
    }

    override fun destroy() {
        rewardedAd = null
    }

    override fun creativeApi(): CreativeApi? = creativeResponse

    fun isBidEnabled(): Boolean = bidRefreshEnabled

    /**
     * A RenderedAd without a creative, or any other params type, is refused with NO_FILL before
     * adCallback is overwritten.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        withContext(Dispatchers.Main) {
            if (params is RenderedAd && params.creative != null) {
                adCallback = callback
                // Both references are weak, so a pending SDK load keeps neither the adapter nor
                // the caller's callback alive. If either one is collected, its part of the result
                // is skipped.
                val adapterRef = WeakReference(this@RewardedAdapter)
                val callbackRef = WeakReference(callback)
                AdRequest.Builder().run {
                    // The check above backs the non-null assertion. The creative is sent as the ad
                    // string instead of an ordinary request.
                    setAdString(params.creative!!)
                    build()
                }.let { request ->
                    RewardedAd.load(
                        activity,
                        placementsProvider.value.adUnitId,
                        request,
                        // As RewardedLoadCallback's type 0 serves this adapter.
                        object : RewardedAdLoadCallback() {
                            override fun onAdFailedToLoad(error: LoadAdError) {
                                (callbackRef.get())?.onError(error.toAdRequestError())
                            }

                            // The ad is stored and given BidShowEvents only if the adapter still
                            // exists, but onLoaded is reported either way. No paid-event listener
                            // is attached on this path.
                            override fun onAdLoaded(ad: RewardedAd) {
                                adapterRef.get()?.let {
                                    ad.setFullScreenContentCallback(BidShowEvents(callbackRef))
                                    it.rewardedAd = ad
                                }
                                callbackRef.get()?.onLoaded()
                            }
                        }
                    )
                }
            } else {
                callback.onError(AdError2(AdErrorCode.NO_FILL, "No valid preloaded bid data"))
            }
        }
    }

    /**
     * This returns extension data for rtbAdUnitId in the rewarded format and does not need a
     * loaded ad.
     */
    override suspend fun prepare(activity: Activity): Any? {
        return PreferenceCollectorManager.getRtbImpressionExtensionData(
            activity, actualFormat, placementsProvider.value.rtbAdUnitId
        )
    }

    /**
     * onShowStarted goes out before the SDK show call. The second show argument is the reward
     * listener, built around a weak reference that holds null when no load was accepted.
     */
    override fun show(activity: Activity) {
        val ad = rewardedAd
        when {
            ad != null -> {
                adCallback?.onShowStarted()
                ad.show(
                    activity,
                    AdListenerAdapter(1, WeakReference(adCallback))
                )
            }

            else -> adCallback?.let { f0_2.v(1, "Admob failed to show $actualFormat ad. Ad was empty.", it) }
        }
    }
}
