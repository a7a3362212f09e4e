/*
 * Delivers interstitial request results to the InterstitialAd2 it references weakly. On success it
 * calls onLoaded and installs an InterstitialEventsListener on the ad's fullscreen controller. On
 * failure it maps the SDK error with ErrorMapper and calls onLoadFailed.
 */
package ads.fyber

import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import fyber.adapter.ErrorMapper
import java.lang.ref.WeakReference

internal class InterstitialRequestListener(
    private val adRef: WeakReference<InterstitialAd2>,
) : InneractiveAdSpot.RequestListener {

    override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
        // Nothing happens when the adapter has been collected, and only the listener is installed
        // when destroy has already cleared the callback.
        adRef.get()?.apply {
            callback?.onLoaded()
            controller.value.setEventsListener(InterstitialEventsListener(WeakReference(callback)))
        }
    }

    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot?,
        error: InneractiveErrorCode
    ) {
        adRef.get()?.apply {
            callback?.onLoadFailed(ErrorMapper.mapError(error))
        }
    }
}
