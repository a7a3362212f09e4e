package sdk.games.compliance.api.model

/** A preference that changed since listeners were last told. */
enum class PreferenceChange {
    REGULATION, COMPLIANCE_MODE, SUBJECT_DATA, COMPLIANCE_CHECKS, SYSTEM_CONSENT_ENABLED_VALUE
}
