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
	override fun onAdClicked(ad: InMobiInterstitial, params: MutableMap<Any, Any>?) {
		callbackRef.get()?.onClicked()
	}

	override fun onAdDismissed(ad: InMobiInterstitial) {
		callbackRef.get()?.onClosed()
	}

	/**
	 * An impression triggers onShown, then onImpression.
	 */
	override fun onAdImpression(ad: InMobiInterstitial) {
		callbackRef.get()?.let {
			it.onShown()
			it.onImpression()
		}
	}

	/**
	 * NO_ERROR statuses are ignored, so only real failures reach onLoadFailed.
	 */
	override fun onAdLoadFailed(ad: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
		if (inMobiAdRequestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
			callbackRef.get()?.onLoadFailed(AdErrorMapper.map(inMobiAdRequestStatus))
		}
	}

	override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
		callbackRef.get()?.onLoaded()
	}

	/**
	 * The reward map from the SDK is ignored; only the fact of the reward is forwarded.
	 */
	override fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: MutableMap<Any, Any>?) {
		callbackRef.get()?.onRewarded()
	}
}
