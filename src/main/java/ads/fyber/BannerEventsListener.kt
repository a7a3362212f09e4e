/*
 * Forwards Fyber banner view events to an AdCallback held weakly. A click becomes onClicked and a
 * collapse becomes onClosed. The impression overload that carries ImpressionData becomes
 * onMetadata followed by onImpression. Other events are ignored, and nothing is forwarded once the
 * callback has been collected.
 */
package ads.fyber

import ads.bidding.AdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import fyber.adapter.FyberAdapterUtils
import java.lang.ref.WeakReference

internal class BannerEventsListener(private val callbackRef: WeakReference<AdCallback>) :
    InneractiveAdViewEventsListenerWithImpressionData {
    override fun onAdWillOpenExternalApp(inneractiveAdSpot: InneractiveAdSpot) {
    }

    override fun onAdWillCloseInternalBrowser(inneractiveAdSpot: InneractiveAdSpot) {
    }

    /**
     * Does nothing; impressions are reported only from the ImpressionData overload below.
     */
    override fun onAdImpression(inneractiveAdSpot: InneractiveAdSpot) {
    }

    override fun onAdClicked(spot: InneractiveAdSpot) {
        callbackRef.get()?.apply {
            onClicked()
        }
    }

    override fun onAdResized(inneractiveAdSpot: InneractiveAdSpot) {
    }

    override fun onAdExpanded(inneractiveAdSpot: InneractiveAdSpot) {
    }

    override fun onAdCollapsed(spot: InneractiveAdSpot) {
        callbackRef.get()?.apply {
            onClosed()
        }
    }

    /**
     * Display errors are not forwarded, so the callback hears no failure from this listener.
     */
    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot,
        adDisplayError: InneractiveUnitController.AdDisplayError,
    ) {

    }

    override fun onAdImpression(spot: InneractiveAdSpot, impressionData: ImpressionData) {
        callbackRef.get()?.apply {
            // Metadata goes out before onImpression, so a receiver already has the impression
            // parameters when the impression arrives.
            onMetadata(FyberAdapterUtils.buildImpressionParams(impressionData))
            onImpression()
        }
    }
}
