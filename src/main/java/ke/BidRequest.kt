package ke

/** Config class that contains bidding parameters. */
internal data class BidRequest(val impressions: List<String>, val ext: Map<String, String>)
