package com.ixtenix.felis

import com.ixtenix.engine.activity.Preferences

/** The app's settings screen, opened by the engine (showSettingsActivity). */
class SettingsActivity : Preferences()
