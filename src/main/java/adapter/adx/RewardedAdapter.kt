/*
 * Loads and shows a rewarded ad. loadAd stores the caller's AdCallback, builds an ad request from
 * the load params, and passes it with this adapter to LoadRewardedCoroutine on the main thread.
 * show reads rewardedAd and the stored callback, so loadAd must run before show can display
 * anything. destroy only clears the ad reference.
 */
package adapter.adx

import ads.adapter2.AdAdapter
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Default
import adview.AdListenerAdapter
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.core.createPlacementRequestId
import ads.banner.AdType2
import ads.banner.LegislationData
import ads3.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.rewarded.RewardedAd
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedAdapter(
    private val appServices: AppServices,
    targetingParams: Map<String, Any?>?,
    payload: Map<String, Any?>,
    private val bidding: Boolean
) : AdLoader, AdShower, AdAdapter {
    /**
     * Both wrappers are built on first use, so the constructor maps are not parsed until a load
     * needs them.
     */
    internal val adapterPlacements = lazy { AdapterPlacements(targetingParams) }
    private val adPayload = lazy { AdTargeting(payload) }

    var rewardedAd: RewardedAd? = null
    var callback: AdCallback? = null

    /**
     * Loading runs asynchronously on the shared app scope, so this returns before any ad request
     * is made.
     */
    override fun initialize(activity:Activity,data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?)
    {
        val scope = appServices.scope
        scope.launch {
            InitInterstitialCoroutine(activity,deferredCallback,resultCallback).run()
        }

    }

    override fun destroy() {
        rewardedAd = null
    }

    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, data: AdLoadParams) {
        callback = adCallback
        // A placement request id is created only for hybrid placements; otherwise null goes to the
        // request builder.
        val creativeType =if (adapterPlacements.value.isHybrid) {
            createPlacementRequestId(AdType2.REWARDED)
        } else null
        when (data) {
            is Default -> {
                @Suppress("UNCHECKED_CAST")
                val adRequest = if (data.targetingParams != null) {
                    AdxRequestBuilder.buildBrareRoRequest(
                        activity!!.applicationContext,
                        bidding,
                        appServices,
                        (data.targetingParams ?: emptyMap()) as Map<String, List<String>>,
                        // Full-screen size in density-independent pixels
                        activity.resources.displayMetrics.let {
                            // Example: a 1080 by 2400 pixel screen at density 2.75 gives 392.7 and
                            // 872.7, which toInt truncates to 392 by 872.
                            AdSize((it.widthPixels / it.density).toInt(), (it.heightPixels / it.density).toInt())
                        },
                        adPayload.value,
                        creativeType
                    )
                } else {
                    AdxRequestBuilder.buildRequest(
                        activity!!.applicationContext,
                        bidding,
                        appServices,
                        adPayload.value,
                        creativeType
                    )
                }
                withContext(Dispatchers.Main) {
                    LoadRewardedCoroutine(activity!!, this@RewardedAdapter, adRequest, adCallback)
                }
            }
            else -> adCallback.onLoadFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Expected default loading payload"))
        }
    }

    override fun show(activity: Activity) {
        rewardedAd?.let { it ->
            it.setImmersiveMode(true)
            it.show(activity, AdListenerAdapter(1, WeakReference(callback)))
            // Fires right after show is requested, not on a later event from the ad.
            callback?.onShowStarted()
        } ?: callback?.let {
            f0_2.v(1, "Adx rewarded not ready to show", it) }
    }

}
