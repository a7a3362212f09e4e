/*
 * Relays Audience Network rewarded video events to an AdCallback that is held weakly, so events
 * stop once it has been collected. Load, error, click, completion and close map onto matching
 * callback methods. For type 0, an impression also reports the ad as shown.
 */
package ads.facebook

import ads.bidding.AdCallback
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import java.lang.ref.WeakReference
import ads.util.AdSizeUtils

class RewardedVideoListener(
    private val type: Int,
    private val adRef: WeakReference<*>
) : RewardedVideoAdListener {

    /**
     * The SDK error is converted by AdSizeUtils.toAdError before it reaches onLoadFailed.
     */
    override fun onError(ad: Ad, error: AdError) {
        when (type) {
            0 -> (adRef.get() as AdCallback?)?.onLoadFailed(AdSizeUtils.toAdError(error))
            else -> (adRef.get() as AdCallback?)?.onLoadFailed(AdSizeUtils.toAdError(error))
        }
    }

    override fun onAdLoaded(ad: Ad) {
        when (type) {
            0 -> (adRef.get() as AdCallback?)?.onLoaded()
            else -> (adRef.get() as AdCallback?)?.onLoaded()
        }
    }

    override fun onAdClicked(ad: Ad) {
        when (type) {
            0 -> (adRef.get() as AdCallback?)?.onClicked()
            else -> (adRef.get() as AdCallback?)?.onClicked()
        }
    }

    override fun onLoggingImpression(ad: Ad) {
        when (type) {
            // The callback is read once, so its impression and shown notices reach the same
            // object.
            0 -> {
                val callback = adRef.get() as AdCallback?
                callback?.onImpression()
                callback?.onShown()
            }
            else -> (adRef.get() as AdCallback?)?.onImpression()
        }
    }

    /**
     * Completing the video is what grants the reward, not closing it.
     */
    override fun onRewardedVideoCompleted() {
        when (type) {
            0 -> (adRef.get() as AdCallback?)?.onRewarded()
            else -> (adRef.get() as AdCallback?)?.onRewarded()
        }
    }

    /**
     * Close is reported whether or not the video completed.
     */
    override fun onRewardedVideoClosed() {
        when (type) {
            0 -> (adRef.get() as AdCallback?)?.onClosed()
            else -> (adRef.get() as AdCallback?)?.onClosed()
        }
    }
}
