package display

import ads.bidding.AdCallback
import ads.error.AdError2
import ads.error.AdErrorCode
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd

/** Shows a loaded Audience Network full-screen ad, or tells the callback why it cannot. */
object AdShowHelper {
    fun showInterstitial(ad: InterstitialAd?, callback: AdCallback?) {
        when {
            ad == null || !ad.isAdLoaded -> callback?.onAdShowFailed(AdError2(AdErrorCode.OTHER, "Facebook interstitial ad not ready."))
            ad.isAdInvalidated -> callback?.onAdShowFailed(AdError2(AdErrorCode.OTHER, "Facebook interstitial ad has expired."))
            else -> ad.show()
        }
    }

    fun showRewarded(ad: RewardedVideoAd?, callback: AdCallback?) {
        when {
            ad == null || !ad.isAdLoaded -> callback?.onAdShowFailed(AdError2(AdErrorCode.OTHER, "Facebook rewarded ad not ready."))
            ad.isAdInvalidated -> callback?.onAdShowFailed(AdError2(AdErrorCode.OTHER, "Facebook rewarded ad has expired."))
            else -> ad.show()
        }
    }
}
