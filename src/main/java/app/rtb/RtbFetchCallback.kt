/*
 * Handles the outcome of fetching RTB ad markup for an AdRenderer. A non-null body is rendered in
 * the renderer's activity. The cached RTB context supplies the interstitial control map, bid type
 * and loader settings. A failure, a timeout and a null body each report SDK_NETWORK_ERROR through
 * the renderer callbacks, and nothing is reported when those callbacks are null.
 */
package app.rtb

import app.aderrors.AdErrorCode
import app.bidtype.BidType
import app.fetch.FetchCallback
import app.fetch.FetchRequest
import app.loader.LoaderConfig
import app.renderer.AdRenderer

internal class RtbFetchCallback(private val adContainer: AdRenderer) : FetchCallback {

    override fun onComplete(result: Any?, request: FetchRequest) {
        val requestBody = result as String?
        if (requestBody != null) {
            val activity = adContainer.activityRef.get()
            if (activity != null) {
                val interstitialRenderingControlMap =
                    adContainer.cachedRtbContext?.bidderPayload?.interstitialRenderingControlMap
                // Without a cached context or bid type, the markup is rendered as MRAID.
                val bidType = adContainer.cachedRtbContext?.seatBid?.bidType ?: BidType.MRAID
                val rendererCallbacks = adContainer.rendererCallbacks
                val rtbContext = adContainer.cachedRtbContext
                val ad = adContainer.renderAd(
                    requestBody,
                    interstitialRenderingControlMap,
                    bidType,
                    activity,
                    rendererCallbacks,
                    if (rtbContext != null) {
                        LoaderConfig(rtbContext.loaderEnabled, rtbContext.loaderOptions, rtbContext.loaderParams)
                    } else {
                        LoaderConfig()
                    }
                )
                // A non-null ad ends handling here. A null ad and a cleared activity reference
                // both fall through to logError.
                if (ad != null) {
                    return
                }
            }
            adContainer.logError("Activity is null.")
        } else {
            adContainer.rendererCallbacks?.onError(AdErrorCode.SDK_NETWORK_ERROR, "Response body is null")
        }
    }

    override fun onFailure(exception: Throwable, request: FetchRequest) {
        // Falls back to toString when the throwable has no localized message, so the reported text
        // is never null.
        val error = exception.localizedMessage ?: exception.toString()
        adContainer.rendererCallbacks?.onError(AdErrorCode.SDK_NETWORK_ERROR, error)
    }

    override fun onTimeout(request: FetchRequest) {
        adContainer.rendererCallbacks?.onError(AdErrorCode.SDK_NETWORK_ERROR, "Fetch timeout.")
    }
}
