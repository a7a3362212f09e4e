/*
 * Runs MBridge new-interstitial ads through the shared Ad, AdLoader and AdShower contract.
 * initialize follows the same start-once sequence as the banner adapter. loadAd runs
 * InterstitialLoadTask on the main dispatcher and passes it this adapter, so that task can set the
 * public handler and listener fields. show uses the handler only once the SDK reports it ready.
 */
package ads.mintegral.adapter

import ads.banner.LegislationData
import ads.bidding.Ad
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.mobvista2.MobvistaPlacementData
import android.app.Activity
import androidx.fragment.app.f0_2
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobvista.adapter.MobvistaConsentApplier
import mobvista.adapter.MobvistaInitCallback
import mobvista.adapter.SdkInitFlag

internal class MobvistaInterstitialAdapter(
    private val placements: Map<String, String>,
) : Ad, AdLoader, AdShower {

    val placementData: MobvistaPlacementData by lazy {
        MobvistaPlacementData.parse(placements)
    }

    var interstitialHandler: MBNewInterstitialHandler? = null
    var interstitialListener: AdCallback? = null

    /**
     * The callback is passed on uncast. The load params are not forwarded to the task.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        withContext(
            Dispatchers.Main,
            InterstitialLoadTask(
                adapter = this,
                callback = callback,
                activity = activity,
            ),
        )
    }

    /**
     * Starts the SDK only when SdkInitFlag is unset; consent is handed to deferredCallback before
     * initAsync begins.
     */
    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?,
    ) {
        val pd = placementData
        if (SdkInitFlag.isInitialized) {
            resultCallback.invoke(Initialized)
        } else {
            val params = MBridgeSDKFactory.getMBridgeSDK()
                .getMBConfigurationMap(pd.appId, pd.sign)
            deferredCallback.invoke(MobvistaConsentApplier)
            MBridgeSDKFactory.getMBridgeSDK()
                .initAsync(
                    params,
                    activity.applicationContext,
                    MobvistaInitCallback(resultCallback),
                )
        }
    }

    override fun show(activity: Activity) {
        // A handler that exists but is not ready is treated exactly like a missing one.
        val handler = interstitialHandler?.takeIf { it.isReady() }
        if (handler != null) {
            // onShowStarted is sent before handler.show(), so it precedes any events the SDK
            // raises while showing.
            interstitialListener?.onShowStarted()
            handler.show()
        } else {
            interstitialListener?.let {
                f0_2.v(1, "Mobvista interstitial ad not ready.", it)
            }
        }
    }

    /**
     * Only drops the references and makes no SDK release call on the handler.
     */
    override fun destroy() {
        interstitialHandler = null
        interstitialListener = null
    }
}
