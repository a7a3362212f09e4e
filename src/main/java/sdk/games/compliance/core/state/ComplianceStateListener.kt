package sdk.games.compliance.core.state

/** Told of state updates and of what the device reports. */
interface ComplianceStateListener {
    fun onStateUpdated()
    fun networkStateChanged(online: Boolean)
    fun onSystemConsentStatusCollected(limitAdTrackingEnabled: Boolean)
}
