package adapters.inmobi

import app.gdpr.ErrorMapper
import ads.bidding.AdCallback
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import java.lang.ref.WeakReference

/**
 * Forwards InMobi banner events to the ad callback.
 */
internal class InMobiBannerListener(
	private val callbackRef: WeakReference<AdCallback>,
) : BannerAdEventListener() {

	/**
	 * The callback is held weakly, so events after it is collected are dropped silently.
	 */
	override fun onAdClicked(p0: InMobiBanner, map: MutableMap<Any, Any>?) {
		callbackRef.get()?.adClicked()
	}

	override fun onAdDismissed(p0: InMobiBanner) {
		callbackRef.get()?.adDismissed()
	}

	/**
	 * One SDK impression reports both adShown and adImpression, in that order.
	 */
	override fun onAdImpression(p0: InMobiBanner) {
		callbackRef.get()?.let {
			it.adShown()
			it.adImpression()
		}
	}

	/**
	 * A status of NO_ERROR is ignored and produces no callback.
	 */
	override fun onAdLoadFailed(p0: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {
		if (inMobiAdRequestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
			callbackRef.get()?.adLoadFailed(ErrorMapper.map(inMobiAdRequestStatus))
		}
	}

	override fun onAdLoadSucceeded(p0: InMobiBanner, p1: AdMetaInfo) {
		callbackRef.get()?.adLoaded()
	}
}
