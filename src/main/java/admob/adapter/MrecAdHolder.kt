/*
 * Presents a medium-rectangle banner through the loader and adapter interfaces by wrapping one of
 * two banner implementations, chosen by variant. The variant fixes both the wrapped object and the
 * start-up coroutine that initialize launches. Every later call casts the wrapped object back to
 * the type that the variant created.
 */
package admob.adapter

import adapter.adx.BannerAd2
import adapter.adx.StartInterstitialCoroutine
import ads.adapter2.AdAdapter
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.Default
import ads3.AppServices
import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdSize
import kotlinx.coroutines.launch

/**
 * Placements, payload and iba only feed the wrapped banner's constructor; the holder keeps no
 * other ad state.
 */
class MrecAdHolder(
    placements: Map<String, Any?>?,
    payload: Map<String, Any?>,
    iba: Boolean,
    private val appServices: AppServices,
    private val variant: Int
) : AdLoader, AdAdapter {
    // Variant 0 uses the AdMob banner, every other variant the Ad Manager banner
    private val adapter = when {
        // The iba flag reaches BannerAd2 as useAdaptiveSize.
        variant != 0 -> BannerAd2(
            adSize = AdSize.MEDIUM_RECTANGLE,
            placements = placements,
            payloads = payload,
            useAdaptiveSize = iba,
            appServices = appServices
        )
        else -> AdmobBannerAdapter(
            adSize = AdSize.MEDIUM_RECTANGLE,
            placements = placements,
            payload = payload,
            iba = iba,
            appServices = appServices
        )
    }

    /**
     * Returns at once after launching on appServices.scope, so results arrive only through the two
     * callbacks. For variant 0 they reach InitCoroutine as showCallback and failCallback.
     */
    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        eventCallback: (Any?) -> Any?
    ) {
        when (variant) {
            0 -> {
                appServices.scope.launch {
                    InitCoroutine(
                        activity = activity,
                        showCallback = eventCallback,
                        failCallback = resultCallback
                    ).run()
                }
            }
            else -> {
                appServices.scope.launch {
                    StartInterstitialCoroutine(
                        activity = activity,
                        eventSink = eventCallback,
                        resultSink = resultCallback
                    ).run()
                }
            }
        }
    }

    fun pause() {
        when (variant) {
            0 -> Unit
            else -> Unit
        }
    }

    override fun destroy() {
        when (variant) {
            // The casts hold because adapter was built from the same variant test and both are
            // vals: 0 pairs with AdmobBannerAdapter, any other value with BannerAd2.
            0 -> (adapter as AdmobBannerAdapter).destroy()
            else -> (adapter as BannerAd2).destroy()
        }
    }

    /**
     * options is not forwarded. The wrapped banner always receives the default load parameters.
     */
    override suspend fun loadAd(
        activity: Activity,
        callback: AdCallback,
        options: AdLoadParams
    ) {
        when (variant) {
            0 -> {
                (adapter as AdmobBannerAdapter).loadAd(activity, callback, Default())
            }
            else -> {
                (adapter as BannerAd2).loadAd(activity, callback, Default())
            }
        }
    }

    /**
     * Returns whatever view the wrapped banner gives, which may be null.
     */
    fun show(): View? {
        return when (variant) {
            0 -> (adapter as AdmobBannerAdapter).show()
            else -> (adapter as BannerAd2).show()
        }
    }
}
