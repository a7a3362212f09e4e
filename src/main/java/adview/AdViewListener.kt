package adview

/** What an ad view tells its listener as its ad expires, appears, loads, shows, disappears and finishes. */
interface AdViewListener {
    fun onAdExpired(adView: AdView2)

    fun onAdAppeared(adView: AdView2)

    fun onAdLoaded(adView: AdView2)

    fun onAdShown(adView: AdView2)

    fun onAdDisappeared(adView: AdView2)

    fun onAdFinished(adView: AdView2)
}
