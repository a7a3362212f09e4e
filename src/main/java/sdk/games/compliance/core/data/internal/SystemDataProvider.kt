package sdk.games.compliance.core.data.internal

/** Data that the device gives: the advertising id and whether ad tracking is limited. */
interface SystemDataProvider {
    val advertisingInfo: AdvertisingInfo?
}

data class AdvertisingInfo(val adId: String, val isLimitAdTrackingEnabled: Boolean)
