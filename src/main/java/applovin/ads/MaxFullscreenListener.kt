/*
 * Forwards MAX fullscreen ad events to the callback of an AppLovinInterstitialAdapter that it
 * holds weakly. It reads the adapter and callback afresh for each event, so events are dropped
 * once either is gone. A load reports revenue metadata and then onLoaded, a hide maps to onClosed
 * and a display to onShown. Failures are converted with toAdError or toErrorInfo. Unlike the
 * banner listener, it does not store the loaded ad on the adapter.
 */
package applovin.ads

import applovin.errors.toAdError
import applovin.errors.toErrorInfo
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import java.lang.ref.WeakReference
import java.util.Objects
import util.UnitConverter

class MaxFullscreenListener(private val bannerRef: WeakReference<AppLovinInterstitialAdapter>) : MaxAdListener {

    override fun onAdLoaded(maxAd: MaxAd) {
        val networkName = maxAd.networkName
        val adFormat = maxAd.format
        val adSize = maxAd.size
        val networkPlacement = maxAd.networkPlacement
        val placement = maxAd.placement
        val creativeId = maxAd.creativeId
        val adReviewCreativeId = maxAd.adReviewCreativeId
        val revenue = UnitConverter.formatDecimal(maxAd.revenue)
        val precision = maxAd.revenuePrecision
        val dspName = maxAd.dspName
        val dspId = maxAd.dspId
        Objects.toString(adFormat)
        Objects.toString(adSize)

        bannerRef.get()?.callback?.let {
            // UnitConverter formats the revenue, while partner and precision pass through
            // unchanged; metadata always precedes onLoaded.
            val meta = mapOf(
                "revenuePartner" to maxAd.networkName,
                "revenue" to UnitConverter.formatDecimal(maxAd.revenue),
                "revenuePrecision" to maxAd.revenuePrecision,
            )

            it.onMetadata(meta)
            it.onLoaded()
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val errorCode = error.code
        val errorMessage = error.message
        val mediatedErrorCode = error.mediatedNetworkErrorCode
        val mediatedErrorMessage = error.mediatedNetworkErrorMessage

        bannerRef.get()?.callback?.onLoadFailed(error.toAdError())
    }

    override fun onAdClicked(maxAd: MaxAd) {
        bannerRef.get()?.callback?.onClicked()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        bannerRef.get()?.callback?.onShown()
    }

    override fun onAdHidden(maxAd: MaxAd) {
        // A hide is the only close signal passed on to the callback.
        bannerRef.get()?.callback?.onClosed()
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        val errorMessage = error.message

        bannerRef.get()?.callback?.onShowFailed(error.toErrorInfo())
    }
}
