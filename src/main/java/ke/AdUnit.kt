package ke

/** Config class that contains information about the ad unit. */
internal data class AdUnit(
    /** Unique ID of ad unit. */
    val id: String,
    /** Minimum duration to wait until retrying a load. */
    val retryLoadIntervalInSeconds: Int,
    val refreshIntervalInSeconds: Int?,
    val offerConfig: OfferConfig? = null,
    val bidRequest: BidRequest,
    val renderingControl: LanviTecCreative?,
    val requestImpressionTypes: List<String>?,
)
