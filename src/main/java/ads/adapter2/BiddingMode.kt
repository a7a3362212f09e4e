package ads.adapter2

/** The interest-based-ads setting an adapter is asked to load with. */
enum class BiddingMode {
    IBA_NOT_SET,
    IBA_SET_TO_TRUE,
    IBA_SET_TO_FALSE,
}
