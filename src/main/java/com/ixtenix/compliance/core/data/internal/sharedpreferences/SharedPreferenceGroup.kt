package com.ixtenix.compliance.core.data.internal.sharedpreferences

import androidx.annotation.Keep

/**
 * Each entry is a group with its own key and key start.
 */
@Keep
/**
 * Groups into which the Compliance SDK SharedPreferences are divided; each group has its own key and key start.
 */
enum class SharedPreferenceGroup(
    val key: String,
    val keyStart: String,
) {
    O7COMPLIANCE("O7Compliance-GROUP_KEY", "O7Compliance"),
    /**
     * IAB_TCF's key start ends with an underscore; the other two key starts do not.
     */
    IAB_TCF("IABTCF-GROUP_KEY", "IABTCF_"),
    IAB_US_PRIVACY_STRING("IABUSPrivacyString-GROUP_KEY", "IABUSPrivacy_String"),
}
