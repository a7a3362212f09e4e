/*
 * Queries the engine's authentication calls on a fresh GameSession and checks that the restore id
 * is the player id with an "android|" prefix.
 */
package app.auth

import com.ixtenix.felis.GameSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInJobTest {
    @Test
    fun thePlayerIsSignedInAndNamesTheRestoreId() {
        val game = GameSession()
        // first holds the call's return value as text, so a boolean comes back as "true" and a
        // missing id as "null".
        assertEquals("true", game.call("getAuthentication.isAuthenticated").first)
        val playerId = game.call("getAuthentication.getPlayerId").first
        assertNotEquals("null", playerId)
        assertEquals("android|$playerId", game.call("getRestoreId").first)
    }
}
