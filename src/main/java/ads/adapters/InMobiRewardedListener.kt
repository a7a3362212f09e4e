/*
 * Relays InMobi events for rewarded ads to an AdCallback held through a WeakReference, so events
 * stop once that callback is collected. Unlike the dismissal-based listener, the reward is
 * reported only from onRewardsUnlocked, and dismissal gives onClosed alone. NO_ERROR load failures
 * are ignored, other failures go through AdErrorMapper, and display failures are passed to f0_2.v
 * with a message.
 */
package ads.adapters

import ads.bidding.AdCallback
import androidx.fragment.app.f0_2
import app.gdpr.AdErrorMapper
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import java.lang.ref.WeakReference

class InMobiRewardedListener(
    private val callbackRef: WeakReference<AdCallback>
) : InterstitialAdEventListener() {

    override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
        callbackRef.get()?.onLoaded()
    }

    override fun onAdLoadFailed(
        ad: InMobiInterstitial,
        requestStatus: InMobiAdRequestStatus
    ) {
        if (requestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
            callbackRef.get()?.onLoadFailed(AdErrorMapper.map(requestStatus))
        }
    }

    override fun onAdImpression(ad: InMobiInterstitial) {
        callbackRef.get()?.onImpression()
    }

    override fun onAdDisplayFailed(ad: InMobiInterstitial) {
        callbackRef.get()?.let { f0_2.v(4, "Inmobi rewarded ad display failed.", it) }
    }

    override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any?>) {
        callbackRef.get()?.onClicked()
    }

    override fun onAdDismissed(ad: InMobiInterstitial) {
        callbackRef.get()?.onClosed()
    }

    /**
     * This fires independently of dismissal, so closing the ad without unlocking gives onClosed
     * but no onRewarded.
     */
    override fun onRewardsUnlocked(ad: InMobiInterstitial, params: Map<Any, Any?>) {
        callbackRef.get()?.onRewarded()
    }
}
