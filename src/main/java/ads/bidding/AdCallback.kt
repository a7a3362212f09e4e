package ads.bidding

import ads.error.AdError2

/** What an adapter reports back to the mediation about the ad it loads and shows. */
interface AdCallback {
    fun onAdLoaded()

    fun onAdError(error: AdError2)

    fun onAdShowFailed(error: AdError2)

    fun onAdImpression()

    fun onAdRendered()

    fun onAdClicked()

    fun onRewardEarned()

    fun onAdClosed()
}
