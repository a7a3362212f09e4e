/*
 * Receives the ad spot's request result and relays it to the adapter's current callback. Because
 * the adapter is held weakly, a result that arrives after the adapter is collected is dropped.
 */
package ads.fyber

import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import fyber.adapter.ErrorMapper
import java.lang.ref.WeakReference

class FyberRequestListener(
    val ownerRef: WeakReference<FyberInterstitialAdapter>
) : InneractiveAdSpot.RequestListener {
    override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
        val owner = ownerRef.get() ?: return
        owner.callback?.onLoaded()
        val controller = owner.fullscreenController.value
        // Set only after a successful load, wrapping the callback weakly; a null callback gives an
        // empty reference.
        controller.setEventsListener(RewardedWithRewardEventsListener(WeakReference(owner.callback)))
    }

    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot, error: InneractiveErrorCode) {
        val owner = ownerRef.get() ?: return
        owner.callback?.onLoadFailed(ErrorMapper.mapError(error))
    }
}
