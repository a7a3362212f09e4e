package admob.adapter

import adapter.adx.BannerAd2
import adapter.adx.StartInterstitialCoroutine
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdHolder
import ads.bidding.AdLoadParams
import ads3.AppServices
import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdSize
import kotlinx.coroutines.launch

/**
 * Each branch below casts adapter to the class chosen for this variant in the initializer, so the
 * variant-to-class pairing there and in every cast must stay in step.
 */
class MrecAdHolder(
    placements: Map<String, Any?>?,
    payload: Map<String, Any?>,
    iba: Boolean,
    private val appServices: AppServices,
    private val variant: Int
) : AdHolder {
    // Variant 1 uses the Ad Manager banner, every other variant the AdMob banner
    private val adapter = when (variant) {
        1 -> BannerAd2(
            adSize = AdSize.MEDIUM_RECTANGLE,
            placements = placements,
            payload = payload,
            iba = iba,
            appServices = appServices
        )
        else -> BannerAdapter(
            adSize = AdSize.MEDIUM_RECTANGLE,
            placements = placements,
            payload = payload,
            iba = iba,
            appServices = appServices
        )
    }

    override fun startLoad(
        activity: Activity,
        data: LegislationData,
        resultCallback: AdResultCallback,
        eventCallback: DeferredCallback
    ) {
        // Returns at once. Setup runs in the services scope, and its outcome arrives only through
        // resultCallback and eventCallback.
        when (variant) {
            0 -> {
                appServices.scopeProvider.scope.launch {
                    InitCoroutine(
                        activity = activity,
                        eventCallback = eventCallback,
                        resultCallback = resultCallback
                    ).run()
                }
            }
            else -> {
                appServices.scopeProvider.scope.launch {
                    StartInterstitialCoroutine(
                        activity = activity,
                        eventCallback = eventCallback,
                        resultCallback = resultCallback
                    ).run()
                }
            }
        }
    }

    override fun pause() {
        when (variant) {
            0 -> Unit
            else -> Unit
        }
    }

    override fun destroy() {
        when (variant) {
            0 -> (adapter as BannerAdapter).destroy()
            else -> (adapter as BannerAd2).destroy()
        }
    }

    /**
     * options is not forwarded. The wrapped banner always receives null for its load parameters.
     */
    override suspend fun loadAdSuspend(
        activity: Activity,
        callback: AdCallback?,
        options: AdLoadParams?
    ) {
        when (variant) {
            0 -> {
                (adapter as BannerAdapter).loadAdSuspend(activity, callback, null)
            }
            else -> {
                (adapter as BannerAd2).loadAdSuspend(activity, callback, null)
            }
        }
    }

    /**
     * Fails with a cast error if adapter is not the class this variant's branch expects.
     */
    override fun show(): View {
        return when (variant) {
            0 -> (adapter as BannerAdapter).show()
            else -> (adapter as BannerAd2).show()
        }
    }
}
