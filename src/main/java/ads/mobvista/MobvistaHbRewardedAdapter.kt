package ads.mobvista

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.mobvista2.MobvistaPlacementData
import android.app.Activity
import androidx.fragment.app.f0_2
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobvista.adapter.MobvistaConsentApplier
import mobvista.adapter.MobvistaInitCallback
import mobvista.adapter.SdkInitFlag

/**
 * Header-bidding rewarded adapter. One instance keeps only the latest handler and callback.
 */
class MobvistaHbRewardedAdapter(
    val placements: Map<String, String>
) : AdLoader, AdShower {

    private var callback: AdCallback? = null
    private var bidHandler: MBBidRewardVideoHandler? = null
    private val placementData: MobvistaPlacementData by lazy { placements.mobvistaPlacement }
    private val adInfo: CreativeApi = EmptyCreativeApi

    fun isHeadBidding(): Boolean = true

    fun getAdInfo(): CreativeApi = adInfo

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        onDone: (Any?) -> Any?,
        onRequire: (Any?) -> Any?
    ) {
        val ph = placementData
        if (SdkInitFlag.isInitialized) {
            onDone(Initialized)
        } else {
            val config = MBridgeSDKFactory.getMBridgeSDK()
                .getMBConfigurationMap(ph.appId, ph.sign)
            // The consent applier goes to onRequire before initAsync starts.
            onRequire(MobvistaConsentApplier)
            MBridgeSDKFactory.getMBridgeSDK().initAsync(
                config,
                activity.applicationContext,
                MobvistaInitCallback(onDone)
            )
        }
    }

    // Bid token is fetched off the main thread.
    override suspend fun prepare(activity: Activity): String? = withContext(Dispatchers.Default) {
        // A null token is passed through.
        BidManager.getBuyerUid(activity)
    }

    /**
     * Loads a rewarded bid ad via Mintegral HB SDK.
     * Requires the won bid's markup ([RenderedAd.creative]).
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        // The handler is created, given its listener and loaded on the main thread.
        withContext(Dispatchers.Main) {
            // The callback is stored before the server-data check, so a later show() still reports
            // to it when the load was aborted.
            this@MobvistaHbRewardedAdapter.callback = callback
            val serverData = (params as? RenderedAd)?.creative
            // Params that carry no creative also end up here, because the safe cast gives null.
            if (serverData == null) {
                callback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "No server data for Mobvista HB rewarded ad."))
                return@withContext
            }

            val ph = placementData
            val handler = MBBidRewardVideoHandler(activity, ph.placement, ph.unitId)
            // Type 0 selects the rewarded-video branches, and the listener holds the callback
            // weakly.
            handler.setRewardVideoListener(RewardAdListener(0, WeakReference(callback)))

            bidHandler = handler

            handler.loadFromBid(serverData)
        }
    }

    override fun destroy() {
        // After destroy, show() reports nothing because callback is null.
        bidHandler = null
        callback = null
    }

    /**
     * Shows the loaded bid rewarded ad. Reports an error to the callback if the ad is not loaded or bid is not ready.
     */
    override fun show(activity: Activity) {
        // A missing handler and a bid that is not ready both take the not-ready path. onShowStarted runs
        // before showFromBid().
        val handler = bidHandler?.takeIf { it.isBidReady }
        if (handler != null) {
            callback?.onShowStarted()
            handler.showFromBid()
        } else {
            callback?.let {
                f0_2.v(DISPATCHER_ID, "Mobvista HB rewarded ad is not ready.", it)
            }
        }
    }

    companion object {
        private const val DISPATCHER_ID = 1
    }
}
