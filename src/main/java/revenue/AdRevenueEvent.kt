package revenue

/** The revenue of an ad ("ad-info" event) and the ad unit it was earned on. */
data class AdRevenueEvent(val revenue: Double, val adUnit: String?)
