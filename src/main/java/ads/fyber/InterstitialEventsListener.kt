/*
 * Forwards Fyber interstitial fullscreen events to an AdCallback held weakly. Impressions carrying
 * ImpressionData become onMetadata then onImpression, dismissal becomes onClosed and clicks become
 * onClicked. The plain impression, external app, browser and error-state events are ignored.
 * Nothing is forwarded once the callback has been collected.
 */
package ads.fyber

import ads.bidding.AdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import fyber.adapter.FyberAdapterUtils
import java.lang.ref.WeakReference

internal class InterstitialEventsListener(private val callbackRef: WeakReference<AdCallback>) :
        InneractiveFullscreenAdEventsListenerWithImpressionData {

        /**
         * Does nothing; onImpression comes only from the overload that carries ImpressionData.
         */
        override fun onAdImpression(spot: InneractiveAdSpot) = Unit
        override fun onAdWillOpenExternalApp(inneractiveAdSpot: InneractiveAdSpot) {
        }
        override fun onAdWillCloseInternalBrowser(inneractiveAdSpot: InneractiveAdSpot) {
        }
        override fun onAdImpression(
        inneractiveAdSpot: InneractiveAdSpot,
        impressionData: ImpressionData
    ) {
        callbackRef.get()?.apply {
            onMetadata(FyberAdapterUtils.buildImpressionParams(impressionData))
            onImpression()
        }
    }

    /**
     * Display errors are dropped, so the callback receives neither a failure nor onClosed from
     * them.
     */
    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot,
        adDisplayError: InneractiveUnitController.AdDisplayError,
    ) {
    }

    override fun onAdDismissed(spot: InneractiveAdSpot) {
        callbackRef.get()?.apply {
            onClosed()
        }
    }

    override fun onAdClicked(spot: InneractiveAdSpot) {
        callbackRef.get()?.apply {
            onClicked()
        }
    }
}
