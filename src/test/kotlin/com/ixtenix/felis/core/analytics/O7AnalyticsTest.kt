package com.ixtenix.felis.core.analytics

import android.content.Context
import backend.LocalBackend
import com.ixtenix.sabretooth.start.AppRunner
import com.ixtenix.sabretooth.start.EngineConsole
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The O7 analytics tracker: the app's events are stored and reach the backend in batches of ten. */
@RunWith(RobolectricTestRunner::class)
class O7AnalyticsTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    @Test
    fun eventsAreStoredThenSentInABatchOfTen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("analyticsUrl", backend.baseUrl() + "/o7/events").commit()
        val runner = AppRunner()
        val engine = EngineConsole { runner.activity }
        val posts = { backend.received.filter { it.path == "/o7/events" } }
        // a cross-promo link whose app is not installed opens its web page and logs a redirect event
        val redirect = """launchInlineInstall ["com.example.notinstalled","https://example.com/app"]"""

        repeat(9) { engine.run(redirect) }
        waitFor { false }
        assertTrue(posts().isEmpty())

        engine.run(redirect)
        waitFor { posts().isNotEmpty() }
        val post = posts().single()
        assertEquals("POST", post.method)
        assertTrue(post.query.contains("uid="))
        val events = JSONArray(post.body)
        assertEquals(10, events.length())
        assertEquals("cross-promo", events.getJSONObject(0).getString("gid"))
        assertEquals("redirect-on-click", events.getJSONObject(9).getString("eid"))
    }

    /** Lets the tracker's background work run for up to two seconds, until [done]. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 2000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
        }
    }
}
