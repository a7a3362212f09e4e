/*
 * Routes AdMob lifecycle and native-ad callbacks to one of several destinations, chosen by the
 * integer type fixed at construction. Types 0–2 treat target as a loader and listener as a
 * CallbackAdapter, while types 3–5 reach the specific loader's listener() or dispatch(). Type 6
 * forwards to an AdCallback held weakly in listener, and any other value forwards to a
 * MediationNativeListener with target as the adapter. Every cast depends on type, so a mismatched
 * target or listener fails with ClassCastException at the first event. The three native-ad
 * callbacks at the end ignore type and always use the mediation listener path.
 */
package admob.listener

import admob.appopen.AdEventTask
import admob.appopen.AppOpenAdLoader
import admob.rewarded.RewardedAdLoader
import admob.rewardedinterstitial.RewardedInterstitialAdLoader
import ads.admob.AdMobErrors
import app.ads.dispatch.DispatchTask
import app.ads.mediation2.BannerAdapter
import app.adapter.CallbackAdapter
import app.errors.AdRequestError
import app.tasks2.TaskRunnable
import ads.bidding.AdCallback
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.zzd
import com.google.android.gms.ads.formats.zze
import com.google.android.gms.ads.formats.zzg
import com.google.android.gms.ads.mediation.MediationNativeListener
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.internal.ads.zzbnn
import java.lang.ref.WeakReference

/*
 * Forwards AdMob SDK ad-lifecycle events (clicked, impression, loaded, failed to load, opened,
 * closed) to this library's ad callback interfaces.
 * The type value selects which kind of target and listener this instance was created with.
 */
class AdEventForwarder(
    val type: Int,
    val target: Any,
    val listener: Any,
) : AdListener(), zzg, zze, zzd {
    /**
     * For types 0–5, listener() on the loader may return null; the safe call then drops the click
     * without error.
     */
    override fun onAdClicked() {
        when (type) {
            0, 1, 2 -> {
                (target as AdMobAdLoader).listener()?.onClicked()
            }

            3 -> {
                (target as AppOpenAdLoader).listener()?.onClicked()
            }

            4 -> {
                (target as RewardedAdLoader).listener()?.onClicked()
            }

            5 -> {
                (target as RewardedInterstitialAdLoader).listener()?.onClicked()
            }

            // The weak reference can be cleared once nothing else holds the AdCallback; get() then
            // returns null and the event is silently dropped.
            6 -> {
                (listener as WeakReference<AdCallback>).get()?.onAdClicked()
            }

            else -> {
                (listener as MediationNativeListener).onAdClicked(target as AbstractAdViewAdapter)
            }
        }
    }

    override fun onAdClosed() {
        when (type) {
            // Close events are not forwarded for the loader-backed types 0–5; only type 6 and
            // mediation types report them.
            0, 1, 2, 3, 4, 5 -> Unit

            6 -> {
                (listener as WeakReference<AdCallback>).get()?.onAdClosed()
            }

            else -> {
                (listener as MediationNativeListener).onAdClosed(target as AbstractAdViewAdapter)
            }
        }
    }

    /**
     * The failure path differs by type: 0–2 signal readiness on the CallbackAdapter, 3–5 hand the
     * error to the loader inside a task, 6 converts it with AdMobErrors.toAdError, and all others
     * pass the raw LoadAdError to the mediation listener.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        when (type) {
            0, 1, 2 -> {
                AdRequestError(AdRequestError.DOMAIN, error.getCode(), error.getMessage())
                (listener as CallbackAdapter).signalReady()
            }

            // The error is not given to the loader's listener directly; it is wrapped in a task
            // that also carries this forwarder and goes through the loader's dispatch.
            3 -> {
                (target as AppOpenAdLoader).dispatch(DispatchTask(26, this, error))
            }

            4 -> {
                (target as RewardedAdLoader).dispatch(AdEventTask(7, this, error))
            }

            5 -> {
                (target as RewardedInterstitialAdLoader).dispatch(AdEventTask(18, this, error))
            }

            6 -> {
                (listener as WeakReference<AdCallback>).get()
                    ?.onAdLoadFailed(AdMobErrors.toAdError(error, false))
            }

            else -> {
                (listener as MediationNativeListener).onAdFailedToLoad(target as AbstractAdViewAdapter, error)
            }
        }
    }

    override fun onAdImpression() {
        when (type) {
            0, 1, 2 -> {
                (target as AdMobAdLoader).listener()?.onImpression()
            }

            3 -> {
                (target as AppOpenAdLoader).listener()?.onImpression()
            }

            4 -> {
                (target as RewardedAdLoader).listener()?.onImpression()
            }

            5 -> {
                (target as RewardedInterstitialAdLoader).listener()?.onImpression()
            }

            6 -> {
                (listener as WeakReference<AdCallback>).get()?.onAdImpression()
            }

            else -> {
                (listener as MediationNativeListener).onAdImpression(target as AbstractAdViewAdapter)
            }
        }
    }

    /**
     * For types 0–2, markLoaded runs before signalDone, so the loader is already marked loaded
     * when the adapter is signalled. Types above 6 receive no load event here.
     */
    override fun onAdLoaded() {
        when (type) {
            0, 1, 2 -> {
                (target as AdMobAdLoader).markLoaded()
                (listener as CallbackAdapter).signalDone()
            }

            3 -> {
                (target as AppOpenAdLoader).dispatch(TaskRunnable(this, 17))
            }

            4 -> {
                (target as RewardedAdLoader).dispatch(TaskRunnable(this, 19))
            }

            5 -> {
                (target as RewardedInterstitialAdLoader).dispatch(TaskRunnable(this, 27))
            }

            // Unlike types 0–5, the target for type 6 is a WeakReference to a BannerAdapter rather
            // than the loader itself.
            6 -> {
                (listener as WeakReference<AdCallback>).get()
                    ?.also { callback ->
                        val bannerAdapter = (target as WeakReference<*>).get() as BannerAdapter?
                        val revenuePartner = bannerAdapter?.adView
                            ?.responseInfo
                            ?.loadedAdapterResponseInfo
                            ?.adSourceInstanceName
                            ?: "not-specified"
                        // The metadata is set before onAdLoaded so the callback already has it
                        // while handling the load. If adView, its response info or the loaded
                        // adapter info is null, revenuePartner becomes "not-specified".
                        callback.setMetadata(mapOf("revenuePartner" to revenuePartner))
                        callback.onAdLoaded()
                    }
            }

            else -> {
                // Ignore.
            }
        }
    }

    /**
     * Open events are forwarded only for type 6 and for the mediation types.
     */
    override fun onAdOpened() {
        when (type) {
            0, 1, 2, 3, 4, 5 -> Unit

            6 -> {
                (listener as WeakReference<AdCallback>).get()?.onAdClicked()
            }

            else -> {
                (listener as MediationNativeListener).onAdOpened(target as AbstractAdViewAdapter)
            }
        }
    }

    /**
     * Copies each field of the native ad into a new UnifiedNativeAdMapper and reports that mapper
     * to the mediation listener as the loaded ad.
     */
    override fun zza(unifiedNativeAd: UnifiedNativeAd) {
        val nativeAdMapper: UnifiedNativeAdMapper = com.google.ads.mediation.a_2()
        nativeAdMapper.setHeadline(unifiedNativeAd.zza())
        nativeAdMapper.setImages(unifiedNativeAd.zzb())
        nativeAdMapper.setBody(unifiedNativeAd.zzc())
        nativeAdMapper.setIcon(unifiedNativeAd.zzd())
        nativeAdMapper.setCallToAction(unifiedNativeAd.zze())
        nativeAdMapper.setAdvertiser(unifiedNativeAd.zzf())
        nativeAdMapper.setStarRating(unifiedNativeAd.zzg())
        nativeAdMapper.setStore(unifiedNativeAd.zzh())
        nativeAdMapper.setPrice(unifiedNativeAd.zzi())
        nativeAdMapper.zzb(unifiedNativeAd.zzk())
        // With both override flags set to true, the SDK leaves impression recording and click
        // handling to the mapper rather than doing them itself.
        nativeAdMapper.setOverrideImpressionRecording(true)
        nativeAdMapper.setOverrideClickHandling(true)
        nativeAdMapper.zza(unifiedNativeAd.zzj())
        (listener as MediationNativeListener).onAdLoaded(target as AbstractAdViewAdapter, nativeAdMapper)
    }

    /**
     * This method and zzc relay the native ad unchanged to the mediation listener, using target as
     * the adapter; zzc also passes the template id.
     */
    override fun zzb(nativeAd: zzbnn) {
        (listener as MediationNativeListener).zzc(target as AbstractAdViewAdapter, nativeAd)
    }

    override fun zzc(nativeAd: zzbnn, templateId: String) {
        (listener as MediationNativeListener).zzd(target as AbstractAdViewAdapter, nativeAd, templateId)
    }
}
