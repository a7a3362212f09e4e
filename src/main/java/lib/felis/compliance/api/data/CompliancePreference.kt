package lib.felis.compliance.api.data

/** A compliance preference that changed (the SDK's PreferenceChange, by name). */
enum class CompliancePreference {
    REGULATION, COMPLIANCE_MODE, SUBJECT_DATA, COMPLIANCE_CHECKS, SYSTEM_CONSENT_ENABLED_VALUE
}
