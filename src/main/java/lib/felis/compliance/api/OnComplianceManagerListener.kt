package lib.felis.compliance.api

import lib.felis.compliance.api.data.CompliancePreference

/** What felis's ComplianceManager tells its listeners, on the main thread. */
interface OnComplianceManagerListener {
    fun onCompliancePreferenceCollectionReady()
    fun onUserCompliancePreferencesCollected()
    fun onPreferencesInitialized()
    fun onPreferencesChanged(changedPreferences: List<CompliancePreference>)
}
