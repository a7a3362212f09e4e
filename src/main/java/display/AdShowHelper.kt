/*
 * Checks a Facebook full-screen ad in order before showing it: a missing or unloaded ad fails
 * first, then an invalidated one, both with OTHER; only a loaded, valid ad gets onShowStarted and
 * then show().
 */
package display

import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd

/** Shows a loaded Audience Network full-screen ad, or tells the callback why it cannot. */
object AdShowHelper {
    fun showInterstitial(ad: InterstitialAd?, callback: AdCallback?) {
        when {
            ad == null || !ad.isAdLoaded -> callback?.onShowFailed(AdError2(AdErrorCode.OTHER, "Facebook interstitial ad not ready."))
            // Reached only with a non-null, loaded ad, because the first branch short-circuits, so
            // isAdInvalidated is never read on null.
            ad.isAdInvalidated -> callback?.onShowFailed(AdError2(AdErrorCode.OTHER, "Facebook interstitial ad has expired."))
            else -> {
                callback?.onShowStarted()
                ad.show()
            }
        }
    }

    fun showRewarded(ad: RewardedVideoAd?, callback: AdCallback?) {
        when {
            ad == null || !ad.isAdLoaded -> callback?.onShowFailed(AdError2(AdErrorCode.OTHER, "Facebook rewarded ad not ready."))
            ad.isAdInvalidated -> callback?.onShowFailed(AdError2(AdErrorCode.OTHER, "Facebook rewarded ad has expired."))
            else -> {
                callback?.onShowStarted()
                ad.show()
            }
        }
    }
}
