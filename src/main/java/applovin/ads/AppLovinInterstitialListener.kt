/*
 * Relays MAX interstitial events to the AdCallback of the adapter it holds weakly, so the listener
 * never keeps that adapter alive. Each event reads the adapter's callback afresh. When the adapter
 * has been collected or destroy has cleared its callback, the event is dropped.
 */
package applovin.ads

import util.UnitConverter
import applovin.errors.toAdError
import applovin.errors.toErrorInfo
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import java.lang.ref.WeakReference
import java.util.Objects

class AppLovinInterstitialListener(
    private val adRef: WeakReference<AppLovinInterstitialListenerAdapter>
) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        ad.networkName
        val format = ad.format
        val size = ad.size
        ad.networkPlacement
        ad.placement
        ad.creativeId
        ad.adReviewCreativeId
        UnitConverter.formatDecimal(ad.revenue)
        ad.revenuePrecision
        ad.dspName
        ad.dspId
        Objects.toString(format)
        Objects.toString(size)
        // Revenue partner, formatted revenue and precision go out through onMetadata before
        // onLoaded.
        adRef.get()?.callback?.let {
            it.onMetadata(
                mapOf(
                    "revenuePartner" to ad.networkName,
                    "revenue" to UnitConverter.formatDecimal(ad.revenue),
                    "revenuePrecision" to ad.revenuePrecision
                )
            )
            it.onLoaded()
        }
    }

    override fun onAdLoadFailed(
        adUnitId: String,
        error: MaxError
    ) {
        error.message
        error.code
        error.mediatedNetworkErrorCode
        error.mediatedNetworkErrorMessage
        // The SDK error becomes an AdError through toAdError; the ad unit id is not passed on.
        adRef.get()?.callback?.onLoadFailed(
            error.toAdError()
        )
    }

    override fun onAdClicked(ad: MaxAd) {
        // Each click is forwarded as it comes; nothing here suppresses repeats.
        adRef.get()?.callback?.onClicked()
    }

    override fun onAdHidden(ad: MaxAd) {
        adRef.get()?.callback?.onRewarded()
        adRef.get()?.callback?.onClosed()
    }

    override fun onAdDisplayFailed(
        ad: MaxAd,
        error: MaxError
    ) {
        error.message
        // Display failures are mapped by toErrorInfo rather than toAdError.
        adRef.get()?.callback?.onShowFailed(
            error.toErrorInfo()
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
        adRef.get()?.callback?.onShown()
    }
}
