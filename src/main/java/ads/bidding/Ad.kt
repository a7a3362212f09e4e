package ads.bidding

/** One ad that an adapter factory (BidderInfo.create) makes for one selection. */
interface Ad {
    fun destroy()
}
