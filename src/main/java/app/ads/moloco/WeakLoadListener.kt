/*
 * Passes Moloco load results to an AdCallback held only weakly: success calls onLoaded and failure
 * sends the ErrorMapper.mapLoadError result to onLoadFailed; a collected callback drops both
 * silently.
 */
package app.ads.moloco

import ads.bidding.AdCallback
import ads.sdk.ErrorMapper
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import java.lang.ref.WeakReference

class WeakLoadListener(
    private val callbackRef: WeakReference<AdCallback>
) : AdLoad.Listener {
    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        callbackRef.get()?.onLoaded()
    }

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        callbackRef.get()?.onLoadFailed(ErrorMapper.mapLoadError(molocoAdError))
    }
}
