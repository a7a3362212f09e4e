/*
 * Each engine call that leaves the game is checked through the one activity it starts, read with
 * started(). started() drains the queue, so single() fails if a call starts no intent or more than
 * one. The URL and inline-install paths also count a cross-promo click from the id query
 * parameter, and the inline install logs an analytics event.
 */
package com.ixtenix.felis

import android.content.Intent
import android.provider.Settings
import analyticsevent.AnalyticsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import runtime.AppRuntime
import tracking.AnalyticsImpl
import di.FelisComponentImpl

/** Job 3: the engine leaves the game for a URL, an app, the store, settings or home. */
@RunWith(RobolectricTestRunner::class)
class LeaveGameTest {
    private val game = GameSession()

    private fun started(line: String): Intent {
        game.call(line)
        return game.started().single()
    }

    @Test
    fun opensWhatTheEngineAsksFor() {
        // The id value 42 from the query is what the tracker records as the click.
        val url = started("openUrl https://example.com/?id=42")
        assertEquals(Intent.ACTION_VIEW, url.action)
        assertEquals("https://example.com/?id=42", url.dataString)
        assertEquals("the id counts as a cross-promo click", listOf("42"), AppRuntime.lanviTecTracker().clicks)

        // An app that is not installed answers false and starts nothing; otherwise the next
        // single() would find two intents.
        assertEquals("false", game.call("openApp com.example.absent").first)
        val info = started("openAppInfoDialog")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.action)
        assertEquals("package:com.ixtenix.sabretooth", info.dataString)

        // The null third item still yields a chooser that wraps a send intent carrying the text.
        val share = started("""openShareDialog ["Title","Look at this",null]""")
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("Look at this", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        val html = started("showNativeHtml https://localhost/terms")
        assertEquals(NativeHtmlViewer::class.java.name, html.component!!.className)
        assertEquals("https://localhost/terms", html.getStringExtra(NativeHtmlViewer.EXTRA_WHAT))
        // Showing native HTML also leaves a privacy entry in the activity's callbackMap.
        assertEquals("https://localhost/privacy", game.activity.callbackMap["privacy"])

        assertEquals(SettingsActivity::class.java.name, started("showSettingsActivity").component!!.className)
        assertTrue(started("pauseToHome").hasCategory(Intent.CATEGORY_HOME))
        // Quitting starts the home screen instead of closing the activity.
        assertTrue("a phone goes home", started("applicationQuit").hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun inlineInstallWithoutTheStoreOpensTheFallbackUrl() {
        // Without a store, the fallback URL opens, and its id 7 is counted as the click.
        val fallback = started("launchInlineInstall com.example.game https://example.com/get?id=7")
        assertEquals("https://example.com/get?id=7", fallback.dataString)
        val analytics = (AppRuntime.component as FelisComponentImpl).analytics as AnalyticsImpl
        assertEquals(listOf(AnalyticsEvent("cross-promo", "redirect-on-click")), analytics.events)
        assertEquals(listOf("7"), AppRuntime.lanviTecTracker().clicks)
    }
}
