/*
 * Names the values the compliance store keeps, under each entry's key string. Changing a string
 * leaves the value stored under the old name unread.
 */
package sdk.games.compliance.core.data.internal.sharedpreferences

/** Stored values of the compliance SDK. */
enum class PreferenceKey(val key: String) {
    FRESH_INSTALL("O7Compliance_FreshInstall"),
    UPDATE_STATE_ID("O7Compliance_UpdateStateId"),
    PREFERENCE_COLLECTION_INITIATOR("O7Compliance_PreferenceCollectionInitiator"),
    /**
     * Absent means PROTECTED, as read by getComplianceMode.
     */
    COMPLIANCE_MODE("O7Compliance_ComplianceMode"),
    SUBJECT_ID("O7Compliance_SubjectId"),
    COUNTRY_CODE("O7Compliance_CountryCode"),
    BIRTH_YEAR("O7Compliance_BirthYear"),
    GENDER("O7Compliance_Gender"),
    /**
     * These three are written by saveGlobalVendorList.
     */
    GLOBAL_VENDOR_LIST_VERSION("O7Compliance_GlobalVendorListVersion"),
    TCF_POLICY_VERSION("O7Compliance_TcfPolicyVersion"),
    GVL_SPECIFICATION_VERSION("O7Compliance_GvlSpecificationVersion"),
}
