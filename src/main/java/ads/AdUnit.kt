package ads

/** One ad that an adapter factory makes, under the name that the Fyber header-bidding factories use. */
typealias AdUnit = ads.bidding.Ad
