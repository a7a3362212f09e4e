/*
 * Adapts the Pangle rewarded SDK to the AdLoader and AdShower bidding interfaces. initialize
 * starts the SDK when it is not yet initialized, prepare suspends for a bidding token, and loadAd
 * passes the winning bid's creative to PAGRewardedAd.loadAd. PangleRewardedHbListener holds this
 * adapter weakly; it writes the loaded ad to pangleRewarded and signals cb, which loadAd stored.
 * show can display only after that listener has run.
 */
package network.pangle.bidding

import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.errors.AdErrorCode
import ads.errors.AdError2
import android.app.Activity
import androidx.fragment.app.f0_2
import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import pangle.placement.PlacementData
import pangle.sdk.InitState as Loading
import pangle.sdk.PangleInitCallback as PangleSdkInitCallback
import java.lang.ref.WeakReference

internal class PangleRewardedAdapter(
    val creativeApi: CreativeApi,
    private val enabled: Boolean,
    params: Map<String, Any?>?,
) : AdLoader, AdShower {

    /**
     * A null params map becomes an empty one; the parsed result is cached after first use.
     */
    private val placementData: Lazy<PlacementData> = lazy { PlacementData.parse(params.orEmpty()) }
    internal var cb: AdCallback? = null
    internal var pangleRewarded: PAGRewardedAd? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        onInitResult: (Any?) -> Any?,
        onAdResult: (Any?) -> Any?,
    ) {
        val placement = placementData.value
        // Reported first on every call, whether or not initialization is still needed.
        onAdResult.invoke(Loading)

        if (PAGSdk.isInitSuccess()) {
            onInitResult.invoke(Initialized)
        } else {
            val config = PAGConfig.Builder()
                .appId(placement.appId)
                .build()

            // The outcome reaches onInitResult asynchronously through the callback wrapper.
            PAGSdk.init(activity, config, PangleSdkInitCallback(onInitResult))
        }
    }

    override suspend fun prepare(activity: Activity): String? {
        val placement = placementData.value
        // The coroutine resumes when PangleBiddingTokenCallback completes the continuation; that
        // value is returned.
        return suspendCancellableCoroutine { continuation ->
            val biddingRequest = PAGBiddingRequest()
            biddingRequest.slotId = placement.placementId
            PAGSdk.getBiddingToken(activity, biddingRequest, PangleBiddingTokenCallback(continuation))
        }
    }

    fun isEnabled(): Boolean = enabled

    override fun destroy() {}

    override suspend fun loadAd(activity: Activity, listener: AdCallback, adParams: AdLoadParams) {
        // Set before the payload check so that the load listener and show report to this callback.
        cb = listener
        // Becomes null for a non-RenderedAd params object or a missing creative, and either case
        // fails with NO_FILL.
        val bidPayload = (adParams as? RenderedAd)?.creative
        if (bidPayload != null) {
            val request = PAGRewardedRequest()
            request.adString = bidPayload
            // The weak reference means load results arriving after the adapter is collected are
            // dropped.
            PAGRewardedAd.loadAd(placementData.value.placementId, request, PangleRewardedHbListener(WeakReference(this)))
        } else {
            listener.onLoadFailed(
                AdError2(AdErrorCode.NO_FILL, "Pangle hb rewarded returned no fill")
            )
        }
    }

    override fun show(activity: Activity) {
        val reward = pangleRewarded
        if (reward != null) {
            // onShown fires before the SDK is asked to show the ad.
            cb?.onShown()
            reward.show(activity)
        } else {
            // Runs when no rewarded ad has loaded; nothing is reported if no callback was stored.
            cb?.let {
                f0_2.v(1, "Pangle failed to show hb rewarded ad. Ad was null.", it)
            }
        }
    }
}
