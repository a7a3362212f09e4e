package adapter.adx

import Bh.AdResultCallback
import Bh.DeferredCallback
import Sg.AdCallback
import Sg.AdLoadParams
import Sg.AdLoader
import Sg.DefaultAdRequest
import Sn.AdListenerAdapter
import Tg.AdError2
import Tg.AdErrorCode
import Ti.AppServices2
import Ti.nameOf
import Ug.AdType2
import Ug.LegislationData
import Xg.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.rewarded.RewardedAd
import fi.AdTargeting
import gi.AdUnitConfig2
import io.bidmachine.x0_2
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedAdapter(
    private val appServices: AppServices,
    targetingParams: Map<String, Any>?,
    payload: Map<String?, Any>,
    private val bidding: Boolean
) : AdLoader {
    private val adapterPlacements = x0_2.D { AdUnitConfig2(targetingParams) }
    private val adPayload = x0_2.D { AdTargeting(payload) }

    var rewardedAd: RewardedAd? = null
    var callback: AdCallback? = null

    /**
     * Loading runs asynchronously on the shared app scope, so this returns before any ad request
     * is made. The cast throws if the scope provider is not an AppServices2.
     */
    override fun loadAd(activity:Activity,data: LegislationData, resultCallback: AdResultCallback?, deferredCallback: DeferredCallback?)
    {
        val scope = (appServices.scopeProvider as AppServices2).scope
        scope.launch {
            InitInterstitialCoroutine(activity,deferredCallback,resultCallback)
        }

    }

    override fun clear() {
        rewardedAd = null
    }

    override suspend fun requestAd(activity: Activity?, adCallback: AdCallback?, data: AdLoadParams?) {
        callback = adCallback
        // A creative type is sent only when the placement config is bidding; otherwise the request
        // builders receive null.
        val creativeType =if (adapterPlacements.value.isBidding) {
            nameOf(AdType2.REWARDED)
        } else null
        when (data) {
            is DefaultAdRequest -> {
                // Targeting params select the header-bidding request, which also needs the screen
                // size. For example, 1080x2340 px at density 2.625 gives 411x891 dp.
                val adRequest = if (data.targetingParams != null) {
                    AdxRequestBuilder.buildBrareRoRequest(
                        activity!!.applicationContext,
                        bidding,
                        appServices,
                        data.targetingParams ?: emptyMap(),
                        // Full-screen size in density-independent pixels
                        activity.resources.displayMetrics.let {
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
                // The rewarded ad load is started on the main thread.
                withContext(Dispatchers.Main) {
                    LoadRewardedCoroutine(activity!!, this@RewardedAdapter, adRequest, adCallback)
                }
            }
            else -> adCallback!!.d(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Expected default loading payload"))
        }
    }

    override fun show(activity: Activity) {
        rewardedAd?.let { it ->
            it.setImmersiveMode(true)
            // The listener holds the callback only weakly, so the shown ad does not keep it alive.
            it.show(activity, AdListenerAdapter(1, WeakReference(callback)))
            callback?.h()
        } ?: callback?.let {
            f0_2.v(1, "Adx rewarded not ready to show", it) }
    }

}
