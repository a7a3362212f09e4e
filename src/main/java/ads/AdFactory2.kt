package ads

/** The networks' adapter-factory contract under the name that the Dorlebex factory base uses. */
typealias AdFactory2 = ads.bidding.BidderInfo
