/*
 * Relays InMobi banner SDK events to an AdCallback held through a weak reference, so every event
 * is silently dropped once that callback has been collected.
 */
package adapters.inmobi

import app.gdpr.AdErrorMapper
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
	 * Click data in the map is not forwarded.
	 */
	override fun onAdClicked(banner: InMobiBanner, map: MutableMap<Any, Any>?) {
		callbackRef.get()?.onClicked()
	}

	override fun onAdDismissed(banner: InMobiBanner) {
		callbackRef.get()?.onClosed()
	}

	/**
	 * One SDK impression reports both onShown and onImpression, in that order.
	 */
	override fun onAdImpression(banner: InMobiBanner) {
		callbackRef.get()?.let {
			it.onShown()
			it.onImpression()
		}
	}

	/**
	 * A NO_ERROR status is ignored, so onLoadFailed only sees real failures, mapped to the app's
	 * error type by AdErrorMapper.
	 */
	override fun onAdLoadFailed(banner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {
		if (inMobiAdRequestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
			callbackRef.get()?.onLoadFailed(AdErrorMapper.map(inMobiAdRequestStatus))
		}
	}

	override fun onAdLoadSucceeded(banner: InMobiBanner, info: AdMetaInfo) {
		callbackRef.get()?.onLoaded()
	}
}
