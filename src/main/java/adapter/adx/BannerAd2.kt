/*
 * Adapts an Ad Manager banner view to BannerAdapter. initialize reports SDK start-up through the
 * two callbacks. loadAd checks the parameters, resolves a size and builds a targeted or plain
 * request through AdxRequestBuilder. It then creates the view with a BannerAdListener2, issues the
 * load on the main dispatcher and keeps the view in adView. getBannerSize and show read adView, so
 * they have a result only after loadAd and until destroy.
 */
package adapter.adx

import admob.common.AdmobUtils
import ads.admob.AdmobSupport
import ads.banner.AdType2
import ads.banner.BannerSize2
import ads.banner.BannerSizeUnknown
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.Default
import ads.bidding.Initialized
import ads.core.createPlacementRequestId
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import app.ads.mediation2.AdLoadingEvent
import ads3.AppServices
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import android.content.res.Resources
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BannerAd2(
    private val adSize: AdSize?,
    placements: Map<String, Any?>?,
    private val payloads: Map<String, Any?>,
    private val useAdaptiveSize: Boolean,
    private val appServices: AppServices,
    val shouldShowOnLoad: Boolean = true
) : BannerAdapter {

    /**
     * Placements and targeting are parsed once, on first use in loadAd, and reused by later loads.
     */
    private val placementsLazy = lazy { AdapterPlacements(placements) }
    private val requestParamsLazy = lazy { AdTargeting(payloads) }
    /**
     * Internal so BannerAdListener2 can narrow the view's sizes once an ad has loaded.
     */
    internal var adView: AdManagerAdView? = null
    private var listener: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        stateCallback: (Any?) -> Any?
    ) {
        // Loading is always reported first. Once the SDK has started, Ready and Initialized follow
        // at once; otherwise the SDK starts on the IO dispatcher.
        appServices.scope.launch {
            stateCallback.invoke(AdLoadingEvent.Loading)
            if (AdmobSupport.isInitialized) {
                stateCallback.invoke(AdLoadingEvent.Ready)
                resultCallback.invoke(Initialized)
            } else {
                withContext(Dispatchers.IO) {
                    AdmobSupport.initialize(activity, stateCallback, resultCallback)
                }
            }
        }
    }

    override fun destroy() {
        adView?.destroy()
        // Clearing the field makes show return null and getBannerSize report an unknown size
        // afterwards.
        adView = null
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
        listener = callback
        val placement = placementsLazy.value
        val rawUnitId = placement.adUnitId
        // Hybrid placements get a fresh banner request id on each load; otherwise no placement id
        // is sent.
        val plancementName = if (placement.isHybrid) {
            createPlacementRequestId(AdType2.BANNER)
        } else {
            null
        }

        // Only Default carries the rendering settings and targeting used below. Any other kind
        // fails with an invalid-request error before a view is made, and adView is left as it was.
        if (params !is Default) {
            callback.onError(
                AdError2(
                    AdErrorCode.SDK_INVALID_REQUEST,
                    "Expected default loading payload"
                )
            )
            return
        }

        // Resolve banner ad size: the configured size takes priority, then an adaptive or standard banner.
        val fallbackSize = adSize ?: if (params.renderingSettings.adaptiveSizeAllowed) {
            // The screen width is divided by the system display density and rounded, so 1080 at
            // density 2.75 gives 392.7 and then 393.
            val screenWidthDp = (AppServices.getScreenWidth(activity) / Resources.getSystem().displayMetrics.density).roundToInt()
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidthDp)
        } else {
            AdSize.BANNER
        }

        // Only the Map type is checked at runtime, not its element types; null selects the plain
        // request.
        @Suppress("UNCHECKED_CAST")
        val targetingParams = params.targetingParams as Map<String, List<String>>?
        val requestParams = requestParamsLazy.value
        val request = if (targetingParams != null) {
            // An Amazon bidder gets a fixed 320x50 size; otherwise the size is
            // calculated the regular way.
            val bidders = CyneTraPayload.from(payloads).bidders
            // Null or empty bidders count as no Amazon bidder; one entry whose network id matches,
            // ignoring case, is enough.
            val hasAmazonBidder = !bidders.isNullOrEmpty() && bidders.values.any { bidderResult ->
                bidderResult.networkId.equals("Amazon", ignoreCase = true)
            }
            // This size reaches only the request builder; the view below still advertises
            // fallbackSize and BANNER.
            val size = if (hasAmazonBidder) {
                AdSize(320, 50)
            } else if (params.renderingSettings.adaptiveSizeAllowed) {
                val screenWidthDp = (AppServices.getScreenWidth(activity) / Resources.getSystem().displayMetrics.density).roundToInt()
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidthDp)
            } else {
                AdSize.BANNER
            }
            AdxRequestBuilder.buildBrareRoRequest(
                activity.applicationContext,
                useAdaptiveSize,
                appServices,
                targetingParams ?: emptyMap(),
                size,
                requestParams, placementId = plancementName
            )
        } else {
            // Without targeting parameters a plain request is built.
            AdxRequestBuilder.buildRequest(activity.applicationContext, useAdaptiveSize, appServices, requestParams, placementId = plancementName)
        }

        val view = AdManagerAdView(activity).apply {
            adUnitId = rawUnitId
            setAdSizes(fallbackSize, AdSize.BANNER)
            // Weak references keep the listener from holding the adapter or callback alive; events
            // that arrive after either is collected are dropped.
            adListener = BannerAdListener2(
                bannerRef = WeakReference(this@BannerAd2),
                listenerRef = WeakReference(callback),
            )
            // Paid events go straight to the callback captured here, with revenue data built from
            // the event value and the view's response info.
            onPaidEventListener = OnPaidEventListener { callback.onMetadata(AdmobUtils.revenueData(it, responseInfo)) }
        }
        withContext(Dispatchers.Main) {
            view.loadAd(request)
        }

        adView = view
    }

    /**
     * Reports the size the view holds. After a load the listener narrows it to the served size; no
     * view or no size gives BannerSizeUnknown.
     */
    override fun getBannerSize(activity: Activity): BannerSize2 =
        adView?.adSize?.let { size ->
            ExactSize(size.getWidth(), size.getHeight())
        } ?: BannerSizeUnknown

    /**
     * Returns the same stored view on every call and calls onShown each time. With no view it
     * passes code 1, a message and the callback to f0_2.v and returns null.
     */
    override fun show(): View? =
        adView?.apply {
            listener?.onShown()
        } ?: run {
            listener?.let { callback ->
                f0_2.v(
                    1, "Adx banner ad not ready to show",
                    callback
                )
            }
            null
        }
}
