package adapters.inmobi

import app.gdpr.AdErrorMapper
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
	override fun onAdClicked(ad: InMobiInterstitial, map: MutableMap<Any, Any>?) {
		callbackRef.get()?.onClicked()
	}

	override fun onAdDismissed(ad: InMobiInterstitial) {
		callbackRef.get()?.onClosed()
	}

	/**
	 * Each SDK impression reports onShown first, then onImpression.
	 */
	override fun onAdImpression(ad: InMobiInterstitial) {
		callbackRef.get()?.let {
			it.onShown()
			it.onImpression()
		}
	}

	/**
	 * NO_ERROR statuses are skipped, so only real failures reach onLoadFailed.
	 */
	override fun onAdLoadFailed(ad: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
		if (inMobiAdRequestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
			callbackRef.get()?.onLoadFailed(AdErrorMapper.map(inMobiAdRequestStatus))
		}
	}

	override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
		callbackRef.get()?.onLoaded()
	}
}
