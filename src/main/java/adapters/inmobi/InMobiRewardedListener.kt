package adapters.inmobi

import app.gdpr.AdErrorMapper
import ads.bidding.AdCallback
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import java.lang.ref.WeakReference

/**
 * Inmobi rewarded listener; forwards events, including the reward, to the ad callback.
 */
internal class InMobiRewardedListener(
	private val callbackRef: WeakReference<AdCallback>
) : InterstitialAdEventListener() {

	/**
	 * The callback is weak; events after it is collected are lost silently.
	 */
	override fun onAdClicked(p0: InMobiInterstitial, param: MutableMap<Any, Any>?) {
		callbackRef.get()?.onClicked()
	}

	override fun onAdDismissed(p0: InMobiInterstitial) {
		callbackRef.get()?.onClosed()
	}

	/**
	 * An impression triggers onShown, then onImpression.
	 */
	override fun onAdImpression(p0: InMobiInterstitial) {
		callbackRef.get()?.let {
			it.onShown()
			it.onImpression()
		}
	}

	/**
	 * NO_ERROR statuses are ignored, so only real failures reach onLoadFailed.
	 */
	override fun onAdLoadFailed(p0: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
		if (inMobiAdRequestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
			callbackRef.get()?.onLoadFailed(AdErrorMapper.map(inMobiAdRequestStatus))
		}
	}

	override fun onAdLoadSucceeded(p0: InMobiInterstitial, p1: AdMetaInfo) {
		callbackRef.get()?.onLoaded()
	}

	/**
	 * The reward map from the SDK is ignored; only the fact of the reward is forwarded.
	 */
	override fun onRewardsUnlocked(p0: InMobiInterstitial, p1: MutableMap<Any, Any>?) {
		callbackRef.get()?.onRewarded()
	}
}
