/*
 * Builds ad objects and reports the ad type and adapter label, all chosen by one integer type code
 * fixed at construction. create, adType and adapterType each switch on that code separately. A
 * code that is not listed becomes a RewardedAdapter in create, but reports AUTO_NEWS and
 * "autonews".
 */
package adapter.adx

import ads.facebook.NetworkInfo2
import ads.bidding.Ad
import ads.banner.AdType2
import ads3.AppServices
import admob.adapter.MrecAdHolder

class AdTypeFactory(private val appServices: AppServices, private val type: Int) : NetworkInfo2(16) {


    override fun create(
        targetingParams: Map<String, String>,
        payload: Map<String, String>,
        bidding: Boolean,
    ): Ad {
        // TYPE_AUTO_NEWS reuses the interstitial adapter. TYPE_REWARDED_VIDEO has no branch of its
        // own and reaches RewardedAdapter through else.
        return when (type) {
            TYPE_BANNER -> BannerAd2(null, targetingParams, payload, bidding, appServices)
            TYPE_INTERSTITIAL -> AdxInterstitialAdapter(targetingParams, payload, bidding, appServices)
            TYPE_MREC -> MrecAdHolder(targetingParams, payload, bidding, appServices, 1)
            TYPE_GAME_WALL_GRID -> GameWallAd(appServices, targetingParams, payload, bidding)
            TYPE_AUTO_NEWS -> AdxInterstitialAdapter(targetingParams, payload, bidding, appServices)
            else -> {
                RewardedAdapter(appServices,targetingParams, payload,bidding)
            }
        }
    }

    override val adType: AdType2 get() {
        return when (type) {
            TYPE_BANNER -> AdType2.BANNER
            TYPE_INTERSTITIAL -> AdType2.INTERSTITIAL
            TYPE_MREC -> AdType2.MREC
            TYPE_GAME_WALL_GRID -> AdType2.GAME_WALL_GRID
            TYPE_REWARDED_VIDEO -> AdType2.REWARDED
            else -> AdType2.AUTO_NEWS
        }
    }

    override val adapterType: String get() {
        return when (type) {
            TYPE_BANNER -> "banner"
            TYPE_INTERSTITIAL -> "interstitial"
            TYPE_MREC -> "mrec"
            TYPE_GAME_WALL_GRID -> "gamewall-grid"
            TYPE_REWARDED_VIDEO -> "video"
            else -> "autonews"
        }
    }

    /**
     * The values are not in declaration order: 2 is the game-wall grid and 3 is the interstitial.
     * Each must stay distinct so that every when picks exactly one branch.
     */
    companion object {
        const val TYPE_AUTO_NEWS = 0
        const val TYPE_BANNER = 1
        const val TYPE_INTERSTITIAL = 3
        const val TYPE_MREC = 4
        const val TYPE_GAME_WALL_GRID = 2
        const val TYPE_REWARDED_VIDEO = 5
    }

}
