package ad.factories

import android.app.Activity
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.adapter.AdLoaded
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.admob.AdMobInitState
import ads.admob.MobileAdsConfigurator
import ads.admob.initializeMobileAds
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import app.ads.mediation2.AdLoadingEvent
import ads.mediation.InitializationFinished
import ads.payload.AdapterPayload
import ads.placements.AdapterPlacements
import ads.rewards.RewardListener
import ads3.AppServices
import app.ads.AdError2
import app.ads.AdErrorCode
import app.ads.AdEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Loads an AdMob rewarded ad from a preloaded bid creative and shows it with a reward listener. It
 * also applies request settings and starts the SDK when needed.
 */
class RewardedAdapter(
    val appServices: AppServices,
    placements: Map<String, @JvmSuppressWildcards Any?>,
    payload: Map<String, @JvmSuppressWildcards Any?>,
    private val bidRefreshEnabled: Boolean = false,
    private val creativeResponse: CreativeApi,
    private val isAdTesting: Boolean
) : AdShower, AdLoader {

    // Placement and payload data parsed lazily from the raw maps
    private val placementsProvider = lazy { AdapterPlacements(placements) }
    /**
     * Lazy, so each raw map is parsed only on first use and at most once per adapter.
     */
    private val adTypeSpecificProvider = lazy { AdapterPayload(payload) }

    /**
     * Set only by loadAd when bid data is valid. show reports through it.
     */
    private var mutableAdFlipper: AdCallback? = null
    private val actualFormat: AdFormat = AdFormat.REWARDED

    /**
     * Filled by RewardedLoadCallback type 0 once the load succeeds, and reset by clearAd.
     */
    var rewardedAd: RewardedAd? = null

    override fun load(
        activity: Activity,
        data: LegislationData,
        callback: AdResultCallback,
        lifecycleEventCallback: DeferredCallback
    ) {
        // Applies targeting and privacy settings, then initializes the SDK if needed
        appServices.coreServices.scope.launch {
            val data2 = adTypeSpecificProvider.value

            // The request configuration is global. Rebuilding from the current one keeps earlier
            // settings and affects every later request.
            MobileAds.getRequestConfiguration().toBuilder().run {
                MobileAdsConfigurator.applyTargeting(this, data2, appServices, "AdMob")
                MobileAdsConfigurator.applyPrivacy(
                    PreferenceManager.getDefaultSharedPreferences(activity),
                    isAdTesting,
                    Bundle(),
                    this,
                    appServices,
                    "AdMob"
                )
                MobileAds.setRequestConfiguration(build())
            }

            // Always emitted before InitializationFinished or Initialized.
            lifecycleEventCallback.invoke(AdLoadingEvent)

            // When the SDK is already initialized, completion is reported at once. Otherwise
            // initialization runs on IO.
            if (AdMobInitState.isInitialized) {
                lifecycleEventCallback.invoke(InitializationFinished)
                callback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    initializeMobileAds(activity, lifecycleEventCallback, callback)
                }
            }
        }
    }

    override fun clearAd() {
        // Drops only the ad. The listener from loadAd stays set.
        rewardedAd = null
    }

    override fun getBidDetails(): CreativeApi = creativeResponse

    override fun isBidEnabled(): Boolean = bidRefreshEnabled

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams?) {
        // AdMob expects RewardedAd.load on the main thread.
        withContext(Dispatchers.Main) {
            // Without an AdLoaded creative, NO_FILL is reported and the listener is left
            // unchanged.
            if (params is AdLoaded && params.creative != null) {
                mutableAdFlipper = callback
                // The load callback holds the adapter and callback weakly, with type 0, so a
                // pending load keeps neither reachable.
                AdRequest.Builder().run {
                    setAdString(params.creative!!)
                    build()
                }.let { request ->
                    RewardedAd.load(
                        activity,
                        placementsProvider.value.adUnitId,
                        request,
                        RewardedLoadCallback(
                            WeakReference(this@RewardedAdapter),
                            WeakReference(callback),
                            0
                        )
                    )
                }
            } else {
                callback.onError(AdError2(AdErrorCode.NO_FILL, "No valid preloaded bid data"))
            }
        }
    }

    override suspend fun collectBidData(activity: Activity): Any? {
        // Uses rtbAdUnitId, not the adUnitId used for loading.
        return PreferenceCollectorManager.getRtbImpressionExtensionData(
            activity, actualFormat, placementsProvider.value.rtbAdUnitId
        )
    }

    override fun show(activity: Activity) {
        val ad = rewardedAd
        when {
            ad != null -> {
                // onShow is reported before the SDK's show call.
                mutableAdFlipper?.onShow()
                // The reward listener holds the listener weakly, as it is at this moment.
                ad.show(
                    activity,
                    RewardListener(1, WeakReference(mutableAdFlipper))
                )
            }

            else -> mutableAdFlipper?.onEvent(AdEvent(1, "Admob failed to show $actualFormat ad. Ad was empty."))
        }
    }
}
