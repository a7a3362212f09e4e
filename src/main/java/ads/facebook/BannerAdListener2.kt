/*
 * Forwards Audience Network banner events to an AdCallback held only through a WeakReference, so
 * events are dropped once that callback is garbage collected. Type 0 and other type values behave
 * the same except for impressions, where type 0 also reports the ad as shown.
 */
package ads.facebook

import ads.bidding.AdCallback
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import java.lang.ref.WeakReference
import ads.util.AdSizeUtils

class BannerAdListener2(
    private val type: Int,
    private val adRef: WeakReference<*>
) : AdListener {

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
            0 -> {
                // The reference is read once, so onImpression and onShown either both reach the
                // same callback or both are skipped.
                val callback = adRef.get() as AdCallback?
                callback?.onImpression()
                callback?.onShown()
            }
            else -> (adRef.get() as AdCallback?)?.onImpression()
        }
    }
}
