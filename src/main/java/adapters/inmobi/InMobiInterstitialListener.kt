package adapters.inmobi

import app.gdpr.ErrorMapper
import ads.bidding.AdCallback
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import java.lang.ref.WeakReference

/**
 * Forwards InMobi interstitial events to the ad callback.
 */
internal class InMobiInterstitialListener(
	private val callbackRef: WeakReference<AdCallback>
) : InterstitialAdEventListener() {

	/**
	 * The callback is held weakly; once it is collected, events are dropped without notice.
	 */
	override fun onAdClicked(p0: InMobiInterstitial, map: MutableMap<Any, Any>?) {
		callbackRef.get()?.adClicked()
	}

	override fun onAdDismissed(p0: InMobiInterstitial) {
		callbackRef.get()?.adDismissed()
	}

	/**
	 * Each SDK impression reports adShown first, then adImpression.
	 */
	override fun onAdImpression(p0: InMobiInterstitial) {
		callbackRef.get()?.let {
			it.adShown()
			it.adImpression()
		}
	}

	/**
	 * NO_ERROR statuses are skipped, so only real failures reach adLoadFailed.
	 */
	override fun onAdLoadFailed(p0: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
		if (inMobiAdRequestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
			callbackRef.get()?.adLoadFailed(ErrorMapper.map(inMobiAdRequestStatus))
		}
	}

	override fun onAdLoadSucceeded(p0: InMobiInterstitial, p1: AdMetaInfo) {
		callbackRef.get()?.adLoaded()
	}
}
