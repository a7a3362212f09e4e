package sdk.games.compliance.core.collector

/** A collector page returned its answer. */
interface PreferenceCollectorSuccessListener {
    fun onPreferenceCollectorSuccessful()
}

/** A collection (every collector page of it) ended. */
interface PreferencesCollectedListener {
    fun onPreferencesCollected()
}

/** The preference settings closed; forced when the app closed them, not the user. */
interface PreferenceSettingsClosedListener {
    fun onPreferenceSettingsClosed(forced: Boolean)
}
