/*
 * Checks the user-support binding against a LocalBackend whose remote config names the support
 * page and its status URL. The backend's support endpoints let a test post a message for this
 * device's uid and mark it read. The binding's syncStatus and startSupport calls are observed
 * through the pending-change lines the engine receives. Opening support is followed through the
 * navigation controller to the web-view fragment and back.
 */
package app.usersupport

import android.content.Context
import android.os.Bundle
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.ui.webview.WebViewFragment
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import com.ixtenix.sabretooth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class UserSupportJobTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    /** The game with the remote config of the local backend, which names the support page and its status URL. */
    private fun game(): GameSession {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        val game = GameSession()
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        game.call("readyToReceiveMessages")
        return game
    }

    /** A support agent answers this user. */
    private fun messageForUser() = URL("${backend.baseUrl()}/support/message?uid=${FelisCore.appDeviceContext.uid}").readText()

    private val pending = "NativeInterface._OnUserSupportMessagePendingChange"

    /** What the engine hears of the pending-message flag while the support binding does [what]. */
    private fun support(game: GameSession, what: String) =
        game.call("getUserSupportBinding.$what", wait = true).second.filter { it.startsWith(pending) }

    @Test
    fun aWaitingMessageIsReportedAndTheSupportPageOpensForThisUser() {
        val game = game()
        messageForUser()
        // The message posted just before makes the server report a pending message, which the
        // engine hears as true.
        assertEquals(listOf("$pending(true)"), support(game, "syncStatus"))


        // Opening support clears the flag, so the engine hears false and the page opens on the
        // web-page destination.
        assertEquals(listOf("$pending(false)"), support(game, "startSupport"))
        game.idle()
        val entry = game.activity.navigation.navController.state.currentEntry()!!
        assertEquals(R.id.felis_web_page, entry.destination.core.id)
        val args = entry.args as Bundle
        assertEquals("O7UserSupport", args.getString("sourceVendorId"))
        val url = args.getString("url")!!
        // The URL must start with the backend's support path and carry this device's uid.
        assertTrue(url, url.startsWith(backend.baseUrl() + "/support?") && "uid=${FelisCore.appDeviceContext.uid}" in url)
        // the page shows over the game in a web view, and its close button takes the player back
        val page = game.activity.supportFragmentManager.findFragmentByTag(entry.tag) as WebViewFragment
        assertEquals(url, shadowOf(page.webView()).lastLoadedUrl)
        page.closeButton.performClick()
        game.idle()
        assertNull(game.activity.supportFragmentManager.findFragmentByTag(entry.tag))
        assertNotEquals(R.id.felis_web_page, game.activity.navigation.currentDestinationId())
    }

    @Test
    fun theEngineHearsOnlyWhenTheServersStatusDiffersFromTheStoredFlag() {
        val game = game()
        // With no message on the server and the stored flag already false, syncStatus sends the
        // engine nothing.
        assertEquals(emptyList<String>(), support(game, "syncStatus"))
        messageForUser()
        assertEquals(listOf("$pending(true)"), support(game, "syncStatus"))
        // A second sync with the server still reporting a message matches the stored true, so
        // nothing is sent.
        assertEquals(emptyList<String>(), support(game, "syncStatus"))
        // the user reads the message on the support page
        URL("${backend.baseUrl()}/support?uid=${FelisCore.appDeviceContext.uid}").readText()
        // Fetching the support page marks the message read, so the next sync differs from the
        // stored flag and sends false.
        assertEquals(listOf("$pending(false)"), support(game, "syncStatus"))
    }
}
