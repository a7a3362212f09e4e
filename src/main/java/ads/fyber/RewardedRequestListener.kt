/*
 * Delivers rewarded request results to the RewardedAd2 it references weakly. On success it calls
 * onLoaded, gives the video controller a VideoContentCallback and the fullscreen controller a
 * RewardedEventsListener, each holding the current callback weakly, then adds the video controller
 * as a content controller. On failure it maps the SDK error through ErrorMapper into onLoadFailed.
 */
package ads.fyber

import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import fyber.adapter.ErrorMapper
import java.lang.ref.WeakReference

internal class RewardedRequestListener(
    private val adRef: WeakReference<RewardedAd2>,
) : InneractiveAdSpot.RequestListener {

    override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
        adRef.get()?.apply {
            // onAdLoaded
            callback?.onLoaded()

            // Both listeners are installed after onLoaded and capture the callback current at that
            // moment.
            videoController.value.setEventsListener(
                    VideoContentCallback(WeakReference(callback), 0)
            )
            controller.value.apply {
                setEventsListener(RewardedEventsListener(WeakReference(callback)))
                // The video controller is attached to the fullscreen controller only here, after a
                // successful request.
                addContentController(videoController.value)
            }
        }
    }

    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot?,
        error: InneractiveErrorCode,
    ) {
        adRef.get()?.apply {
            callback?.onLoadFailed(ErrorMapper.mapError(error))
        }
    }
}
