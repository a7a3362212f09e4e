package ads.bidding

/** A banner adapter under the name that the InMobi renderers use. */
typealias AdapterBanner = BannerAdapter
