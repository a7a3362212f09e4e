/*
 * Holds an advertising identifier, which may be null, and the limit-ad-tracking flag.
 */
package advertising

data class AdvertisingIdInfo(val id: String?, val isLimitAdTrackingEnabled: Boolean)
