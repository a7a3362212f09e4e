package ads.banner.adapter

import ads3.BannerAdUnit
import banner.BannerAdController

/** The default banner unit. */
class BannerAdapter(val controller: BannerAdController) : BannerAdUnit
