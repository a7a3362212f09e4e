package app.events

import android.content.Context
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.sabretooth.start.networkUp
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ads mediation's events, through the analytics event router, to the realtime hosts of the config. */
@RunWith(RobolectricTestRunner::class)
class RealtimeEventsTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    @Test
    fun onlyTheEventsThatTheAdConfigAllowsArePostedToTheFirstRealtimeHostThatTakesThem() {
        // The config's first host answers nothing; the service goes on to the next one.
        backend.config = backend.config.replace("\"hosts\":[", "\"hosts\":[\"http://127.0.0.1:1/realtime\",")
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        val game = GameSession()
        networkUp(app)
        val saved = File(app.filesDir, "periodicAdResponse.data")
        repeat(500) { if (!saved.exists()) { Thread.sleep(10); game.idle() } }

        game.call("readyToReceiveMessages")
        game.call("getAdManager.loadInterstitialAd", wait = true)
        fun realtime() = backend.received.filter { it.path == "/realtime" }
        repeat(600) { if (realtime().isEmpty()) { Thread.sleep(10); game.idle() } }
        game.call("getAdManager.showInterstitialAd", wait = true)

        // The selector's start is allowed; its finish and the shown ad's events are not.
        val events = realtime().map { JSONObject(it.body) }
        assertEquals(listOf("ad-selector-started"), events.map { it.getString("eId") })
        assertEquals("default_interstitial", events[0].getString("aU"))
        assertEquals(app.packageName, events[0].getString("aId"))
    }
}
