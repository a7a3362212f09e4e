/*
 * Names the flags the compliance store keeps. Each entry's key string is the name it is stored
 * under, so changing a key string leaves the value under the old name unread.
 */
package sdk.games.compliance.core.data.internal.sharedpreferences

/** Stored flags of the compliance SDK. */
enum class PreferenceFlag(val key: String) {
    IS_OBSOLETE_DATA_TRANSFORMED("O7Compliance_IsObsoleteDataTransformed"),
    IS_AGE_LIMIT_PASSED_DATA_TRANSFORMED("O7Compliance_IsAgeLimitPassedDataTransformed"),
    IS_OLD_US_PRIVACY_STRING_TRANSFORMED("O7Compliance_IsOldUsPrivacyStringTransformed"),
    HAS_STATE_BEEN_COLLECTED("O7Compliance_HasStateBeenCollected"),
    LAST_KNOWN_NETWORK_STATE("O7Compliance_LastKnownNetworkState"),
    CACHED_LIMIT_AD_TRACKING_ENABLED("O7Compliance_CachedLimitAdTrackingEnabled"),
    IS_PRIVACY_CONSENT_PASSED("O7Compliance_IsPrivacyConsentPassed"),
}
