package privacy

/** The privacy preferences that change, in the order of the consent preferences. */
enum class PrivacyPreference {
    CURRENT_APP_AGE_LIMIT_PASSED,
    OVERALL_AGE_LIMIT_PASSED,
    SYSTEM_CONSENT_ENABLED,
}
