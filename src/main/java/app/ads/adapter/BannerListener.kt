/*
 * Bridges Inneractive banner request and view events to an AdCallback held through a weak
 * reference, so each event is forwarded only while the callback is still reachable and otherwise
 * does nothing.
 */
package app.ads.adapter

import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.bidding.AdCallback
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import fyber.adapter.ErrorMapper
import java.lang.ref.WeakReference

class BannerListener(private val adRef: WeakReference<AdCallback>) :
    InneractiveAdViewEventsListener,
    InneractiveAdSpot.RequestListener {

    /**
     * A display error is reported as a show failure with the OTHER code and the SDK's message.
     */
    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot,
        err: InneractiveUnitController.AdDisplayError
    ) =
        adRef.get()?.onShowFailed(AdError2(AdErrorCode.OTHER, err.message)) ?: Unit

    /**
     * One impression event produces two callbacks, shown and then impression; the trailing let and
     * elvis only make the expression return Unit.
     */
    override fun onAdImpression(spot: InneractiveAdSpot) =
        adRef.get()?.also {
            it.onShown()
            it.onImpression()
        }?.let { Unit } ?: Unit

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot) =
        adRef.get()?.onLoaded() ?: Unit

    /**
     * SDK error codes are translated by ErrorMapper before they reach the callback.
     */
    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot,
        code: InneractiveErrorCode
    ) =
        adRef.get()?.onLoadFailed(
            ErrorMapper.mapError(code)
        ) ?: Unit

    override fun onAdClicked(spot: InneractiveAdSpot) =
        adRef.get()?.onClicked() ?: Unit

    /**
     * Collapse, resize, expand and the browser and external-app events are not forwarded to the
     * callback.
     */
    override fun onAdCollapsed(spot: InneractiveAdSpot) {}
    override fun onAdResized(spot: InneractiveAdSpot) {}
    override fun onAdExpanded(spot: InneractiveAdSpot) {}
    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot) {}
    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot) {}
}
