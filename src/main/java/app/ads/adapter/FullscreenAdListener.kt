/*
 * Forwards the SDK's fullscreen ad events to one AdCallback held through a weak reference, so this
 * listener does not keep the callback alive. Load results arrive through the request listener
 * side, display events through the fullscreen events side, and rewards through the rewarded side.
 * Each handler first reads the reference and returns silently if the callback has already been
 * collected. SDK errors are converted before forwarding: load failures go through ErrorMapper, and
 * display errors become AdError2 values.
 */
package app.ads.adapter

import ads.bidding.AdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import ads.errors.AdError2
import ads.errors.AdErrorCode
import fyber.adapter.ErrorMapper
import java.lang.ref.WeakReference

class FullscreenAdListener(val listenerRef: WeakReference<AdCallback>) :
    InneractiveFullscreenAdEventsListenerWithImpressionData,
    InneractiveAdSpot.RequestListener,
    InneractiveFullScreenAdRewardedListener {
    /**
     * The impression-data overload reports onShown then onImpression, so the callback sees both
     * together from this single event.
     */
    override fun onAdImpression(fyberAdSpot: InneractiveAdSpot?, impressionData: ImpressionData?) {
        val listener = listenerRef.get() ?: return
        listener.onShown()
        listener.onImpression()
    }

    override fun onAdDismissed(fyberAdSpot: InneractiveAdSpot?) {
        val listener = listenerRef.get() ?: return
        listener.onClosed()
    }

    /**
     * Opening an external app is not forwarded to the callback.
     */
    override fun onAdWillOpenExternalApp(fyberAdSpot: InneractiveAdSpot?) {
    }

    /**
     * Closing the internal browser is not forwarded to the callback.
     */
    override fun onAdWillCloseInternalBrowser(fyberAdSpot: InneractiveAdSpot?) {
    }

    override fun onAdClicked(fyberAdSpot: InneractiveAdSpot?) {
        val listener = listenerRef.get() ?: return
        listener.onClicked()
    }

    override fun onAdEnteredErrorState(
        fyberAdSpot: InneractiveAdSpot?,
        adDisplayError: InneractiveUnitController.AdDisplayError
    ) {
        val listener = listenerRef.get() ?: return
        // The SDK's display error is always reported with code OTHER, keeping only its message
        // text.
        listener.onShowFailed(AdError2(AdErrorCode.OTHER, adDisplayError.message))
    }

    /**
     * Within this class, shown and impression are reported only from the impression-data overload,
     * so this overload does nothing and no event is sent twice.
     */
    override fun onAdImpression(fyberAdSpot: InneractiveAdSpot?) {

    }

    override fun onInneractiveSuccessfulAdRequest(fyberAdSpot: InneractiveAdSpot?) {
        val listener = listenerRef.get() ?: return
        listener.onLoaded()
    }

    override fun onInneractiveFailedAdRequest(
        fyberAdSpot: InneractiveAdSpot?,
        inneractiveErrorCode: InneractiveErrorCode
    ) {
        val listener = listenerRef.get() ?: return
        // The SDK error code is translated to the callback's error type before it is passed on.
        listener.onLoadFailed(ErrorMapper.mapError(inneractiveErrorCode))
    }

    override fun onAdRewarded(fyberAdSpot: InneractiveAdSpot?) {
        val listener = listenerRef.get() ?: return
        listener.onRewarded()
    }
}
