/*
 * Loads and shows a header-bidding interstitial through the Google Mobile Ads SDK, using a
 * creative string carried in the load params. initialize must run first: it writes the global
 * request configuration from the payload targeting and consent, then reports readiness or starts
 * SDK initialization. loadAd requests the ad for the placement's ad unit, and BidLoadCallback
 * stores the result in adInstance and wires BidShowEvents to the caller's AdCallback. show plays
 * whatever adInstance holds, and destroy drops it.
 */
package ad.factories

import android.app.Activity
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.RenderedAd
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.Initialized
import ads.admob.AdmobRequestConfig
import ads.admob.AdmobSupport
import ads.admob.toAdRequestError
import ads.admob.toShowError
import admob.common.AdmobUtils
import ads.banner.CreativeApi
import ads.banner.LegislationData
import app.ads.mediation2.AdLoadingEvent
import ads.targeting.AdTargeting
import ads.placements.AdapterPlacements
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import ads3.AppServices
import ads.errors.AdError2
import ads.errors.AdErrorCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * One instance acts as both loader and shower, so adInstance and adCallback carry state from
 * loadAd through the load callback to show.
 */
class InterstitialAdapter(
    val appServices: AppServices,
    placements: Map<String, @JvmSuppressWildcards Any?>,
    payload: Map<String, @JvmSuppressWildcards Any?>,
    private val bidRefreshEnabled: Boolean = false,
    private val creativeResponse: CreativeApi?,
    private val isAdTesting: Boolean
) : AdShower, AdLoader {

    // Placement and payload data parsed lazily from the raw maps
    private val placementsProvider = lazy { AdapterPlacements(placements) }
    private val adTypeSpecificProvider = lazy { AdTargeting(payload) }

    /**
     * BidLoadCallback sets this after a successful load, and destroy nulls it. A null value means
     * show has nothing to display.
     */
    var adInstance: InterstitialAd? = null
    /**
     * This remembers the latest accepted loadAd caller so show reports to that same listener.
     * destroy does not clear it.
     */
    private var adCallback: AdCallback? = null
    private val actualFormat: AdFormat = AdFormat.INTERSTITIAL

    /**
     * Only a RenderedAd with a non-null creative is loaded. Anything else gets NO_FILL at once and
     * leaves adCallback unchanged. The body runs on the main thread, where the Mobile Ads SDK
     * expects load calls.
     */
    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        withContext(Dispatchers.Main) {
            if (params is RenderedAd && params.creative != null) {
                adCallback = callback
                AdRequest.Builder().run {
                    // The bid's creative is sent as the request's ad string. The null check above
                    // backs the non-null assertion.
                    setAdString(params.creative!!)
                    build()
                }.let { request ->
                    InterstitialAd.load(
                        activity,
                        placementsProvider.value.adUnitId,
                        request,
                        // As InterstitialLoadCallback's provider 0 serves this adapter.
                        BidLoadCallback(WeakReference(this@InterstitialAdapter), WeakReference(callback))
                    )
                }
            } else {
                callback.onError(AdError2(AdErrorCode.NO_FILL, "No valid preloaded bid data"))
            }
        }
    }

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        callback: (Any?) -> Any?,
        lifecycleEventCallback: (Any?) -> Any?
    ) {
        // Applies targeting and privacy settings, then initializes the SDK if needed
        appServices.scope.launch {
            val targeting = adTypeSpecificProvider.value

            // The builder starts from the SDK's current global configuration, so settings not
            // touched here survive. The built result applies to every later request, not only this
            // adapter's.
            MobileAds.getRequestConfiguration().toBuilder().run {
                AdmobRequestConfig.applyPayloadSettings(this, targeting, appServices, "AdMob")
                AdmobRequestConfig.applyConsent(
                    PreferenceManager.getDefaultSharedPreferences(activity),
                    isAdTesting,
                    Bundle(),
                    this,
                    appServices,
                    "AdMob"
                )
                MobileAds.setRequestConfiguration(build())
            }

            lifecycleEventCallback.invoke(AdLoadingEvent)

            // If the SDK is already up, Ready and Initialized are reported here. Otherwise both
            // callbacks go to AdmobSupport.initialize on the IO dispatcher.
            if (AdmobSupport.isInitialized) {
                lifecycleEventCallback.invoke(AdLoadingEvent.Ready)
                callback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, lifecycleEventCallback, callback)
                }
            }
        }
    }

    override fun destroy() {
        adInstance = null
    }

    override fun creativeApi(): CreativeApi? = creativeResponse

    fun isBidEnabled(): Boolean = bidRefreshEnabled

    /**
     * This uses rtbAdUnitId rather than the adUnitId that loadAd uses, tagged with the
     * interstitial format.
     */
    override suspend fun prepare(activity: Activity): Any? {
        return PreferenceCollectorManager.getRtbImpressionExtensionData(
            activity, actualFormat, placementsProvider.value.rtbAdUnitId
        )
    }

    /**
     * onShowStarted is sent before the SDK show call, so it comes before BidShowEvents' impression
     * and close reports. With no ad, the message and adCallback go to f0_2.v, and nothing happens
     * if adCallback is null.
     */
    override fun show(activity: Activity) {
        val ad = adInstance
        when {
            ad != null -> {
                adCallback?.onShowStarted()
                ad.show(activity)
            }

            else -> adCallback?.let { f0_2.v(1, "Admob failed to show $actualFormat ad. Ad was empty.", it) }
        }
    }
}

/**
 * The header-bidding interstitial's load callback, as the InterstitialLoadCallback grab-bag's
 * provider 0 serves it: the loaded ad reports shown and impression, click, show failure and close
 * to the callback (FullScreenCallback's provider 0) and its paid value as metadata, and is kept by
 * the adapter; onLoaded is still reported when the adapter has been collected.
 */
private class BidLoadCallback(
    private val adapterRef: WeakReference<InterstitialAdapter>,
    private val callbackRef: WeakReference<AdCallback>,
) : InterstitialAdLoadCallback() {
    /**
     * The ad is wired and stored only while the adapter still exists. The paid listener looks the
     * callback up again at each paid event.
     */
    override fun onAdLoaded(ad: InterstitialAd) {
        adapterRef.get()?.let {
            ad.fullScreenContentCallback = BidShowEvents(callbackRef)
            ad.onPaidEventListener = OnPaidEventListener { value -> callbackRef.get()?.onMetadata(AdmobUtils.revenueData(value, ad.responseInfo)) }
            it.adInstance = ad
        }
        callbackRef.get()?.onLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        callbackRef.get()?.onLoadFailed(error.toAdRequestError())
    }
}

/** A shown header-bidding ad's events, as FullScreenCallback's providers 0 and 1 hand them on. */
internal class BidShowEvents(private val callbackRef: WeakReference<AdCallback>) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() { callbackRef.get()?.onClosed() }
    override fun onAdFailedToShowFullScreenContent(adError: AdError) { callbackRef.get()?.onShowFailed(adError.toShowError()) }
    /**
     * Each impression reports onShown first and then onImpression.
     */
    override fun onAdImpression() {
        callbackRef.get()?.onShown()
        callbackRef.get()?.onImpression()
    }
    override fun onAdClicked() { callbackRef.get()?.onClicked() }
}
