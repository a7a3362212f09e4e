/*
 * Forwards InMobi banner events to an AdCallback held through a WeakReference, so each event is
 * dropped silently once that callback has been collected. A load failure whose status code is
 * NO_ERROR is ignored. Any other status is mapped by AdErrorMapper and passed to onLoadFailed.
 */
package ads.adapters

import ads.bidding.AdCallback
import app.gdpr.AdErrorMapper
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import java.lang.ref.WeakReference

class InMobiBannerListener(
    private val callbackRef: WeakReference<AdCallback>
) : BannerAdEventListener() {

    override fun onAdLoadSucceeded(banner: InMobiBanner, info: AdMetaInfo) {
        callbackRef.get()?.onLoaded()
    }

    override fun onAdLoadFailed(
        banner: InMobiBanner,
        requestStatus: InMobiAdRequestStatus
    ) {
        if (requestStatus.statusCode != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
            callbackRef.get()?.onLoadFailed(AdErrorMapper.map(requestStatus))
        }
    }

    override fun onAdImpression(banner: InMobiBanner) {
        callbackRef.get()?.onImpression()
    }

    override fun onAdClicked(banner: InMobiBanner, params: Map<Any, Any?>) {
        callbackRef.get()?.onClicked()
    }

    override fun onAdDismissed(banner: InMobiBanner) {
        callbackRef.get()?.onClosed()
    }
}
