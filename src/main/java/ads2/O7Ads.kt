package ads2

import ads.banner.BannerPosition
import android.app.Activity
import android.view.ViewGroup

/**
 * The ads mediation as the app calls it (the Kotlin form of AdNetwork2; O7AdsNavidad implements
 * it). Loads suspend until the ad unit has an ad or has given up; shows report through the
 * AdUnitListener.
 */
interface O7Ads {
    suspend fun startBanners(activity: Activity, viewGroup: ViewGroup, o7AdsShowCallback: AdUnitListener)

    fun bannerPositionChanged(to: BannerPosition)

    fun bannerMaxHeight(): Int

    suspend fun loadInterstitial(activity: Activity): IapOfferState

    fun showInterstitial(activity: Activity, o7AdsShowCallback: AdUnitListener)

    suspend fun loadRewarded(activity: Activity): IapOfferState

    fun showRewarded(activity: Activity, o7AdsShowCallback: AdUnitListener)
}
