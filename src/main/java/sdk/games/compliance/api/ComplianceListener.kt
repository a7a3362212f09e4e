package sdk.games.compliance.api

import sdk.games.compliance.api.model.PreferenceChange

/** What the compliance SDK tells the app. */
interface ComplianceListener {
    fun onCollectionReady()
    fun onCollectionCompleted()
    fun onStateUpdated()
    fun onPreferencesChanged(changes: List<PreferenceChange>)
}
