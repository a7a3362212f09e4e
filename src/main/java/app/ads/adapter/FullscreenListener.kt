/*
 * Forwards Inneractive full-screen request and display events, including dismissal, to an
 * AdCallback held weakly; once that callback has been collected, each event returns Unit with no
 * effect.
 */
package app.ads.adapter

import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.bidding.AdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import fyber.adapter.ErrorMapper
import java.lang.ref.WeakReference

class FullscreenListener(private val adRef: WeakReference<AdCallback>) :
    InneractiveFullscreenAdEventsListenerWithImpressionData,
    InneractiveAdSpot.RequestListener {

    override fun onAdEnteredErrorState(spot: InneractiveAdSpot, err: InneractiveUnitController.AdDisplayError) =
        adRef.get()?.onShowFailed(AdError2(AdErrorCode.OTHER, err.message)) ?: Unit

    /**
     * An impression that carries impression data is reported as shown followed by impression; the
     * data itself is not passed on.
     */
    override fun onAdImpression(spot: InneractiveAdSpot, data: ImpressionData?) =
        adRef.get()?.run {
            onShown()
            onImpression()
        } ?: Unit

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot) =
        adRef.get()?.onLoaded() ?: Unit

    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot, code: InneractiveErrorCode) =
        adRef.get()?.onLoadFailed(
            ErrorMapper.mapError(code)
        ) ?: Unit

    override fun onAdClicked(spot: InneractiveAdSpot) =
        adRef.get()?.onClicked() ?: Unit

    /**
     * Dismissal maps to onClosed, an event the banner listener does not have.
     */
    override fun onAdDismissed(spot: InneractiveAdSpot) =
        adRef.get()?.onClosed() ?: Unit

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot) {}
    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot) {}

    /**
     * The overload without impression data does nothing; only the variant above forwards
     * impressions.
     */
    override fun onAdImpression(spot: InneractiveAdSpot) {}
}
