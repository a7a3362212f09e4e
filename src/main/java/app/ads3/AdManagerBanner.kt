/*
 * Banner adapter that gets a server-side bid for a Google Ad Manager banner and renders the
 * returned ad string in an AdManagerAdView. load only makes sure the ad SDK is initialized.
 * requestToken reads a renderer id from the payload, generates a token through BidTokenGenerator
 * and fetches a bid. On success it builds and loads the view on the main thread. The view and
 * callback stored by requestToken are the state that getBannerSize, show and destroy read later,
 * so those calls see an ad only after a successful fetch.
 */
package app.ads3

import ads.adapter.AdResultCallback
import ads.adapter.BannerCallback
import ads.adapter.DeferredCallback
import ads.adx.AdxSdk
import ads.adx.ComplianceInitBlock
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.BannerAdapter
import ads.bidding.DefaultAdRequest
import ads.bidding.Initialized
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.placement.AdUnitDto
import ads3.AppServices
import admob.adapter.CallbackRelay
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import app.ads.mediation2.AdLoadingEvent
import app.ads.mediation2.InMobiConsentManager
import app.display.widthDp
import app.userdata.Jurisdiction
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.adx.s2s.S2SGoogleAdParameters
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdManagerBanner(
    private val appServices: AppServices,
    private val isPersonalized: Boolean,
    placements: Map<*, *>,
    private val payload: Map<*, *>,
    private val canShowAd: Boolean = true
) : BannerAdapter {

    /**
     * Read once at construction, so a regulation change afterwards does not reach the bid flags
     * built in requestToken.
     */
    private val regulation = appServices.consentManager.currentRegulation()
    private val adUnitId = AdUnitDto.fromMap(placements).adUnitId
    /**
     * Stays null until requestToken stores the callback; show reports through it.
     */
    private var adCallback: BannerCallback? = null
    private var adView: AdManagerAdView? = null
    override fun canShowAd() = canShowAd

    override fun load(
        activity: Activity,
        data: LegislationData,
        onAdInitialized: AdResultCallback,
        onUsedConsent: DeferredCallback
    ) {
        // Runs on the app scope. If the SDK already reports initialized, both callbacks fire at
        // once. Otherwise ComplianceInitBlock receives them and runs on the IO dispatcher.
        appServices.scopeProvider.scope.launch {
            onUsedConsent(AdLoadingEvent)
            if (AdxSdk.isInitialized) {
                onUsedConsent(InMobiConsentManager)
                onAdInitialized(Initialized)
            } else {
                withContext(Dispatchers.IO) { ComplianceInitBlock(activity, onUsedConsent, onAdInitialized) }
            }
        }
    }

    override suspend fun requestToken(
        activity: Activity,
        callback: AdCallback,
        adLoadRequest: AdLoadParams
    ) {
        // The cast throws ClassCastException for any other callback type.
        adCallback = callback as BannerCallback

        val adExtras = CyneTraPayload.a(payload)

        // Takes the first renderer id of the first bidder. A missing or empty bidders map or
        // renderer list fails the request before the request type is checked.
        val fetchedRenderer =
            adExtras.bidders?.values?.firstOrNull()?.rendererIds?.firstOrNull() ?: run {
                adCallback?.onAdFailed(
                    AdError2(AdErrorCode.SDK_INVALID_REQUEST, "AdAdapterId not found")
                )
                return
            }

        if (adLoadRequest !is DefaultAdRequest) {
            adCallback?.onAdFailed(
                AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Expected default loading payload")
            )
            return
        }

        // The adaptive size uses this dp width and the current orientation; non-adaptive requests
        // get the fixed 320x50 BANNER size.
        val bannerWidth = AppServices.screenSize(activity).widthDp
        val isAdaptive = adLoadRequest.renderingSettings.isAdaptive
        val bannerSize =
            if (isAdaptive) {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, bannerWidth)
            } else {
                AdSize.BANNER
            }
        val adUnitType = AdUnits.DEFAULT_BANNER

        val adFormat = AdFormat.BANNER

        // A missing token makes run return null through return@run, and that null is reported as a
        // failure after the block.
        val result = run {
            val bidClient = BidTokenGenerator(
                activity = activity,
                appServices = appServices,
                rendererId = fetchedRenderer,
                adUnitType = adUnitType,
                payload = adExtras
            )
            val token = bidClient.generateToken(activity, adFormat) ?: return@run null
            // The conditional flags all carry !isPersonalized. With GDPR and isPersonalized true,
            // the first is null, the second false and the third null. With CCPA the first and
            // third are false and the second is null.
            val fetch = bidClient.fetchBidToken(
                S2SGoogleAdParameters(
                    null,
                    isPersonalized,
                    null,
                    token,
                    adUnitId,
                    "320x50",
                    null,
                    if (regulation != Jurisdiction.GDPR) !isPersonalized else null,
                    !isPersonalized,
                    if (regulation == Jurisdiction.GDPR) !isPersonalized else null,
                    !isPersonalized,
                    if (regulation == Jurisdiction.CCPA) !isPersonalized else null,
                    null,
                    adExtras.priceTarget,
                    bidClient.encodeTargeting(adLoadRequest.targeting)
                )
            )

            // Views have to be created on the main thread, hence the switch. The listener holds
            // the callback weakly, so events stop once the callback is collected.
            when (fetch) {
                is AdSuccess -> {
                    withContext(Dispatchers.Main) {
                        adView = createAdManagerView(
                            activity,
                            adUnitId,
                            bannerSize,
                            WeakAdListener(WeakReference((callback)))
                        )
                        adView?.loadAd(
                            AdManagerAdRequest.Builder()
                                .setAdString(fetch.adString)
                                .build()
                        )
                    }
                }

                is AdFailure -> {
                    callback.onAdFailed(fetch.error)
                }
            }
        }

        if (result == null) {
            callback.onAdFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Token not generated"))
        }
    }

    /**
     * Gives the view's exact size when one is reported; with no view (before a successful load or
     * after destroy) it falls back to BannerSizes.
     */
    override fun getBannerSize(activity: Activity): BannerSize2 {
        return adView?.adSize?.let {
            ExactSize(width = it.width, height = it.height)
        } ?: BannerSizes
    }

    /**
     * May return null. Without a view, the callback goes to f0_2.u with a not-ready message
     * instead of onShown.
     */
    override fun show(): View? {
        if (adView != null) {
            adCallback?.onShown()
        } else {
            adCallback?.let {
                f0_2.u(1, "Adx ad not ready", it)
            }
        }
        return adView
    }

    /**
     * Clearing the field makes later show and getBannerSize calls act as if nothing was loaded.
     */
    override fun destroy() {
        adView?.destroy()
        adView = null
    }

    /**
     * The view accepts both the standard BANNER size and the chosen size. Paid events go to
     * CallbackRelay along with this adapter and the view.
     */
    private fun createAdManagerView(
        activity: Activity,
        adUnitId: String,
        bannerSize: AdSize,
        weakAdListener: WeakAdListener
    ) =
        AdManagerAdView(activity).apply {
            this.adUnitId = adUnitId
            adListener = weakAdListener
            setAdSizes(AdSize.BANNER, bannerSize)
            onPaidEventListener = CallbackRelay(24, this@AdManagerBanner, this)
        }
}
