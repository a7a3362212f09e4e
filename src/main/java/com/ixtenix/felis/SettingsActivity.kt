package com.ixtenix.felis

import android.os.Bundle
import android.preference.PreferenceActivity

/** The app's settings screen, opened by the engine (showSettingsActivity). */
@Suppress("DEPRECATION")
class SettingsActivity : PreferenceActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(com.ixtenix.engine.R.xml.common_preferences)
    }
}
