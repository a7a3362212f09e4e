package ads.mobvista

import ads.banner.CreativeApi
import ads.mobvista2.MobvistaPlacementData

/** The creative API of the Mintegral header-bidding adapters: none named. */
val EmptyCreativeApi = CreativeApi("", emptySet(), emptySet())

/** A config entry's placements as the Mintegral placement; values that are not strings are dropped. */
val Map<*, *>.mobvistaPlacement: MobvistaPlacementData
    get() = MobvistaPlacementData.parse(entries.mapNotNull { (k, v) -> (k as? String)?.let { key -> (v as? String)?.let { key to it } } }.toMap())

/** What the Mintegral header-bidding interstitial hands the auction before it bids: its ad source, no token. */
data object InterstitialAdSource

/** What the Mintegral header-bidding banner hands the auction before it bids: its ad source, no token. */
data object BannerAdSource
