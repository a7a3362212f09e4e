/*
 * Adapts a MAX banner view to the app's banner interface. initialize hands SDK setup to
 * MaxAdUtils, keyed by the placement's SDK key. loadAd then builds a MaxAdView, wires a weakly
 * held BannerAdViewListener and a revenue listener, and starts a single load with auto refresh
 * stopped. The listener writes the loaded MaxAd back into ad and reads callback, so load events
 * reach no one until loadAd has set callback. getBannerSize reads ad, show hands out adView, and
 * destroy releases both.
 */
package applovin.ads

import adnetwork.applovin.ApplovinInitData
import ads.adapter.BannerCallback
import ads.adapter2.AdAdapter
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.TailMediation
import ads.error.AdError
import ads.error.AdErrorCode
import ads.BannerSize
import ads.banner.BannerSizeUnknown
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads3.AppServices
import applovin.ApplovinPayloadData
import applovin.placement.MaxPlacement
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.f0_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Objects

class MaxBannerAd(
    private val appServices: AppServices,
    placement: Map<String, String>,
    loadingPayload: Map<String, String?>,
    private val testMode: Boolean,
    private val precacheEnabled: Boolean = true,
) : BannerAdapter, AdAdapter {

    /**
     * Both are parsed from the constructor maps on first access, and the parsed values are reused
     * after that.
     */
    private val placement by lazy { placement.toAdPlacement() }
    private val loadingPayload by lazy { loadingPayload.toAdPayload() }

    var adView: MaxAdView? = null
    var ad: MaxAd? = null
    /**
     * Set by loadAd and read by BannerAdViewListener on every event.
     */
    var callback: BannerCallback? = null

    /**
     * Reflects the constructor flag, not the placement's precacheEnabled that loadAd uses.
     */
    val isPrecacheAvailable: Boolean
        get() = precacheEnabled

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        adResult: (Any?) -> Any?,
        deferred: (Any?) -> Any?,
    ) {
        val adUnitIds = MaxAdUtils.initializedAdUnitIds
        // The SDK key comes from the placement, so banners that share a key initialize the SDK
        // only once per process.
        val sdkKey = placement.sdkKey
        val initData = ApplovinInitData(sdkKey, activity, testMode, services = appServices)
        MaxAdUtils.initializeSdk(initData, deferred, adResult)
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, adLoadParams: AdLoadParams) {
        // Only TailMediation params are accepted. Any other type reports SDK_INVALID_REQUEST and
        // leaves callback unset.
        when (adLoadParams) {
            is TailMediation -> Unit
            else -> {
                val adError = AdError(AdErrorCode.SDK_INVALID_REQUEST, "Incorrect loading payload")
                callback.onLoadFailed(adError)
                return
            }
        }

        // The cast throws if the callback is not a BannerCallback; this can happen only after the
        // params check has passed.
        this.callback = callback as BannerCallback

        val tailScore = adLoadParams.tailMediationScore
            ?.times(adLoadParams.tailMediationAdjustmentFactor ?: 1.0)
            ?.takeIf { it != 0.0 }
            ?.let { DecimalFormat("#.####", DecimalFormatSymbols(Locale.ENGLISH)).apply { roundingMode = RoundingMode.HALF_DOWN }.format(it) }

        val tailScoreOld = adLoadParams.tailMediationScore
            ?.takeIf { it != 0.0 }
            ?.let { DecimalFormat("#.####", DecimalFormatSymbols(Locale.ENGLISH)).apply { roundingMode = RoundingMode.HALF_DOWN }.format(it) }

        val adUnitIds = MaxAdUtils.initializedAdUnitIds
        val placement = placement
        // A null opt-out in the payload counts as not opted out.
        val isAdaptive = adLoadParams.renderingSettings.adaptiveSizeAllowed && loadingPayload.disableAdaptiveBanners != true

        // The weak reference lets the listener drop events once this adapter is unreachable,
        // instead of the view keeping the adapter alive.
        val listener = BannerAdViewListener(WeakReference(this))
        // Revenue events go to the callback captured here rather than to the field.
        val adRevenueListener: (MaxAd) -> Unit = { callback.onMetadata(MaxAdUtils.impressionParams(it)) }

        val adView = MaxAdView(placement.adUnitId).apply {
            setListener(listener)
            setRevenueListener(adRevenueListener)

            // This per-view precache flag comes from the placement, not from isPrecacheAvailable.
            if (!placement.precacheEnabled) {
                setExtraParameter("disable_precache", "true")
            }

            // Non-adaptive banners force the fixed banner. Adaptive ones span the parent's width
            // and use the adaptive height, converted from dp to pixels.
            if (!isAdaptive) {
                setExtraParameter("adaptive_banner", "false")
                setExtraParameter("force_banner", "true")
            } else {
                val height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
                setExtraParameter("adaptive_banner", "true")
            }
            setExtraParameter("allow_pause_auto_refresh_immediately", "true")

            adLoadParams.thirdPartyAdResponse?.forEach { (key, value) ->
                Objects.toString(key)
                Objects.toString(value)
                setLocalExtraParameter(key, value)
            }

            adLoadParams.tailMediationScore?.let {
                // This is the same scaled score parameter that createInterstitial sends.
                setExtraParameter("jC7Fp", "${it * (adLoadParams.tailMediationAdjustmentFactor ?: 1.0)}")
            }

            // Auto refresh is stopped before loadAd, so the view loads one ad and does not refresh
            // on its own.
            stopAutoRefresh()
            loadAd()
        }
        // The view is stored only after loadAd has been called, so show returns null until then.
        this.adView = adView
    }

    /**
     * Any loaded size other than 320x50 is replaced by the adaptive banner size, or by the fixed
     * banner size if that is null, so a 728x90 ad reports the adaptive size. If no ad or size is
     * present, the result is BannerSizeUnknown.
     */
    override fun getBannerSize(activity: Activity): BannerSize {
        // A standard 320x50 banner reports no specific size.
        return ad?.takeIf { it.size?.run { !(width == 320 && height == 50) } == true }?.size
            ?.let { MaxAdFormat.BANNER.getAdaptiveSize(activity) ?: MaxAdFormat.BANNER.size }
            ?.let { ExactSize(it.width, it.height) }
            ?: BannerSizeUnknown
    }

    override fun show(): View? {
        val adView = adView

        if (adView != null) {
            // onShowStarted fires before the view is returned; onShown comes later, from
            // onAdDisplayed.
            callback?.onShowStarted()
            return adView
        } else {
            // Without a view, the message and the callback, if there is one, are passed on with
            // code 1, and null is returned.
            callback?.let { f0_2.u(1, "Applovin max banner ad not ready to show", it) }
            return null
        }
    }

    override fun destroy() {
        // The view is destroyed before both references are cleared, so a later show returns null;
        // callback is kept.
        adView?.destroy()
        ad = null
        adView = null
    }
}

/** The MAX placement that the config entry's placements give. */
private fun Map<String, String>.toAdPlacement() = MaxPlacement(this)

/** The config entry's payload: "dAB" opts out of adaptive banners. */
private fun Map<String, String?>.toAdPayload() = ApplovinPayloadData(get("dAB").toString().toBooleanStrictOrNull())
