/*
 * Loads and shows Mintegral rewarded video ads through the MBridge SDK. initialize starts the SDK
 * with the game ID and API key from the placement map, unless SdkInitFlag reports it is already
 * initialized. loadAd builds a fresh MBRewardVideoHandler on the main thread and stores it with
 * the caller's callback. show and destroy then work only on that stored handler and callback, so
 * show plays an ad only after a load whose handler reports ready.
 */
package ads.mintegral.adapter

import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import android.app.Activity
import androidx.fragment.app.f0_2
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mintegralplacement.MintegralPlacementData
import mobvista.adapter.MobvistaConsentApplier
import mobvista.adapter.MobvistaInitCallback
import mobvista.adapter.SdkInitFlag
import java.lang.ref.WeakReference

/**
 * Adapter for handling Mobvista rewarded video ads.
 *
 * @property rewardVideoHandler Handler for managing Mobvista rewarded video ads.
 * @property callback Callback interface for communicating ad events.
 */
class RewardedVideoAdapter(val placements: Map<*, *>) : AdLoader, AdShower {
    /**
     * Set by each loadAd call, replacing any earlier handler; it is null before the first load and
     * after destroy.
     */
    var rewardVideoHandler: MBRewardVideoHandler? = null
    /**
     * Set by loadAd. show uses it to report that showing started or that the ad is not ready;
     * destroy does not clear it.
     */
    var callback: AdCallback? = null

    /**
     * Built on first use from the keys gameID, apiKey, unitId and placementID. A missing key or a
     * non-String value throws at that first access, inside initialize or loadAd.
     */
    private val placementData: Lazy<MintegralPlacementData> = lazy {
        MintegralPlacementData(
            gameId = placements["gameID"] as String,
            apiKey = placements["apiKey"] as String,
            unitId = placements["unitId"] as String,
            placementId = placements["placementID"] as String
        )
    }

    /**
     * When the SDK is already initialized, onSuccess gets Initialized at once and no SDK call is
     * made. Otherwise onInitStarted receives MobvistaConsentApplier before initAsync starts, and
     * onSuccess is passed to MobvistaInitCallback to run when the SDK answers.
     */
    override fun initialize(activity: Activity, data: LegislationData, onSuccess: (Any?) -> Any?, onInitStarted: (Any?) -> Any?) {
        val value = placementData.value
        if (SdkInitFlag.isInitialized) {
            onSuccess.invoke(Initialized)
        } else {
            val gameId = value.gameId
            val apiKey = value.apiKey
            val mbConfigurationMap = MBridgeSDKFactory.getMBridgeSDK().getMBConfigurationMap(gameId, apiKey)
            onInitStarted.invoke(MobvistaConsentApplier)

            MBridgeSDKFactory.getMBridgeSDK().initAsync(
                mbConfigurationMap,
                activity.applicationContext,
                MobvistaInitCallback(onSuccess)
            )
        }
    }

    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, parameters: AdLoadParams) {
        // Creating the handler, setting its listener and loading all run on the main dispatcher,
        // whatever dispatcher the caller suspends on.
        withContext(Dispatchers.Main) {
            val placement = placementData.value
            val handler = MBRewardVideoHandler(activity, placement.placementId, placement.unitId)
            callback = adCallback
            rewardVideoHandler = handler
            // The listener holds the callback only through a WeakReference.
            handler.setRewardVideoListener(AdEventForwarder(0, WeakReference(adCallback)))
            handler.load()
        }
    }

    /**
     * Shows the Mobvista rewarded video ad if it is ready; otherwise reports to the callback
     * that the ad is not ready.
     */
    override fun show(activity: Activity) {
        val rewardVideoHandler = rewardVideoHandler
        // The == true test also covers a null handler, so show before loadAd or after destroy
        // takes the not-ready branch. The local copy allows the smart cast.
        if (rewardVideoHandler?.isReady == true) {
            // onShowStarted is reported before the SDK's show call.
            callback?.onShowStarted()
            rewardVideoHandler.show()
        } else {
            callback?.let { f0_2.v(1, "Mobvista rewarded ad not ready.", it) }
        }
    }

    /**
     * Clears the cached video and drops the handler; a later show reports not ready until loadAd
     * runs again.
     */
    override fun destroy() {
        rewardVideoHandler?.clearVideoCache()
        rewardVideoHandler = null
    }
}
