package com.ixtenix.felis

import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import com.ixtenix.funnetworks.remoteconfig.domain.model.hasPushNotificationProvider
import org.junit.Assert.assertEquals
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
        // the notifications entry stays only while the remote config names a push provider
        val pushProvider = hasPushNotificationProvider(ServiceLocator.remoteConfigManager.serviceUrls)
        assertEquals(pushProvider, settings.findPreference("notifications_category") != null)
        assertNull("a release build shows no development entries", settings.findPreference("development"))
    }
}
