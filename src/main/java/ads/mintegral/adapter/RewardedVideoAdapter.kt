package ads.mintegral.adapter

import adapterapi.AdAdapter
import adapterapi.AdAdapterCallback
import adapterapi.AdapterInitialized
import adapterapi.FullscreenAdAdapter
import adapterapi.LoadParameters
import adcore.AdData
import android.app.Activity
import androidx.fragment.app.f0_2
import callbacks.InitResultCallback
import callbacks.InitStateCallback
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import io.bidmachine.x0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mintegralplacement.MintegralPlacementData
import mintegralsdk.MintegralInitListener
import mintegralsdk.MintegralInitStarted
import mintegralsdk.MintegralInitState

/**
 * Adapter for handling Mobvista rewarded video ads.
 *
 * @property rewardVideoHandler Handler for managing Mobvista rewarded video ads.
 * @property callback Callback interface for communicating ad events.
 */
class RewardedVideoAdapter(val placements: Map<*, *>) : AdAdapter, FullscreenAdAdapter {
    var rewardVideoHandler: MBRewardVideoHandler? = null
    var callback: AdAdapterCallback? = null

    /**
     * The map is read on first use, not at construction. A missing key or a non-String value
     * throws at that point.
     */
    private val placementData: Lazy<MintegralPlacementData> = x0_2.D {
        MintegralPlacementData(
            gameId = placements["gameID"] as String,
            apiKey = placements["apiKey"] as String,
            unitId = placements["unitId"] as String,
            placementId = placements["placementID"] as String
        )
    }

    override fun load(activity: Activity, data: AdData, onSuccess: InitResultCallback, onInitStarted: InitStateCallback) {
        // The placement is read even when the SDK is already initialized, so a bad placement map
        // fails every call.
        val value = placementData.value
        if (MintegralInitState.isInitialized) {
            onSuccess.invoke(AdapterInitialized)
        } else {
            val gameId = value.gameId
            val apiKey = value.apiKey
            val mbConfigurationMap = MBridgeSDKFactory.getMBridgeSDK().getMBConfigurationMap(gameId, apiKey)
            // onInitStarted is reported before initAsync is called; onSuccess is invoked later
            // through the listener.
            onInitStarted.invoke(MintegralInitStarted)

            MBridgeSDKFactory.getMBridgeSDK().initAsync(
                mbConfigurationMap,
                activity.applicationContext,
                MintegralInitListener(onSuccess)
            )
        }
    }

    override suspend fun loadSuspending(activity: Activity, adCallback: AdAdapterCallback, parameters: LoadParameters) {
        withContext(Dispatchers.Main) {
            val placement = placementData.value
            // A new handler is built on the main thread for every load, and it replaces any
            // earlier one without clearing that one's cache.
            val handler = MBRewardVideoHandler(activity, placement.placementId, placement.unitId)
            callback = adCallback
            rewardVideoHandler = handler
            handler.load()
        }
    }

    /**
     * Shows the Mobvista rewarded video ad if it is ready; otherwise reports to the callback
     * that the ad is not ready.
     */
    override fun show(activity: Activity) {
        // The local copy lets the null and isReady check hold for the show call.
        val rewardVideoHandler = rewardVideoHandler
        if (rewardVideoHandler?.isReady == true) {
            // onShowStarted is reported before show is called.
            callback?.onShowStarted()
            rewardVideoHandler.show()
        } else {
            callback?.let { f0_2.v(1, "Mobvista rewarded ad not ready.", it) }
        }
    }

    override fun destroy() {
        // Only the handler is released; callback stays set.
        rewardVideoHandler?.clearVideoCache()
        rewardVideoHandler = null
    }
}
