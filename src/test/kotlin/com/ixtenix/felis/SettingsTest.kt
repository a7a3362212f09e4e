package com.ixtenix.felis

import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 8: the settings screen that the engine opens shows the preferences of common_preferences. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Suppress("DEPRECATION")
    @Test
    fun opensWithItsPreferences() {
        val game = GameSession()
        game.call("showSettingsActivity")
        val intent = game.started().single()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val debugInfo = settings.findPreference("debugInfo")
        assertTrue(debugInfo.summary.toString(), debugInfo.summary.startsWith("Sabretooth version: "))
        assertNull("no push provider configured: no notifications entry", settings.findPreference("notifications_category"))
        assertNull("a release build shows no development entries", settings.findPreference("development"))
    }
}
