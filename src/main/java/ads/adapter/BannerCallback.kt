package ads.adapter

/** The callback a banner adapter reports to: the mediation's AdCallback. */
typealias BannerCallback = ads.bidding.AdCallback
