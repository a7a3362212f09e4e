package ads.bidding

/** Load params that carry a creative (a won bid's markup) for the adapter to render. */
interface RenderedAd : AdLoadParams {
    val creative: String?
}
