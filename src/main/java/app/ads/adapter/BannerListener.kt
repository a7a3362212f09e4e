package app.ads.adapter

import aderrors.AdShowError
import ads.bidding.AdCallback
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import fyber.FyberErrors
import java.lang.ref.WeakReference

/**
 * The callback is held weakly. Once it has been collected, every event is dropped without effect.
 */
class BannerListener(private val adRef: WeakReference<AdCallback>) :
    InneractiveAdViewEventsListener,
    InneractiveAdSpot.RequestListener {

    /**
     * Display errors are reported as a show failure with code 4 and the SDK message.
     */
    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot,
        err: InneractiveUnitController.AdDisplayError
    ) =
        adRef.get()?.onShowFailed(AdShowError(4, err.message)) ?: Unit

    /**
     * One impression event reports both displayed and impression, in that order.
     */
    override fun onAdImpression(spot: InneractiveAdSpot) =
        adRef.get()?.also {
            it.onDisplayed()
            it.onImpression()
        }?.let { Unit } ?: Unit

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot) =
        adRef.get()?.onLoaded() ?: Unit

    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot,
        code: InneractiveErrorCode
    ) =
        adRef.get()?.onLoadFailed(
            FyberErrors.toLoadError(code)
        ) ?: Unit

    override fun onAdClicked(spot: InneractiveAdSpot) =
        adRef.get()?.onClicked() ?: Unit

    /**
     * The remaining view events need no reaction.
     */
    override fun onAdCollapsed(spot: InneractiveAdSpot) {}
    override fun onAdResized(spot: InneractiveAdSpot) {}
    override fun onAdExpanded(spot: InneractiveAdSpot) {}
    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot) {}
    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot) {}
}
