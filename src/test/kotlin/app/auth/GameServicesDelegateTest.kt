/*
 * Loads the game-services delegate with the application context and checks that it reports
 * available and authenticated with a non-null player id. It then signs in through a callback and
 * expects an AuthenticationInfo built from that id, the display name and the MANUAL type.
 */
package app.auth

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameServicesDelegateTest {
    @Test
    fun signInGivesThePlayerAndKeepsItForTheInstall() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GameServicesDelegate.load(activity.applicationContext)
        assertTrue(GameServicesDelegate.isAvailable)
        assertTrue(GameServicesDelegate.isAuthenticated)
        val id = GameServicesDelegate.playerId
        assertNotNull(id)
        var info: AuthenticationInfo? = null
        // info is asserted right after this call with no looper idling, so the test needs
        // onSuccess to run before signIn returns.
        GameServicesDelegate.signIn(activity, object : SignInCallback {
            override fun onFailure(authenticationException: AuthenticationException) {}
            override fun onSuccess(authenticationInfo: AuthenticationInfo) { info = authenticationInfo }
        })
        assertEquals(AuthenticationInfo(id!!, GameServicesDelegate.playerDisplayName, AuthenticationType.MANUAL), info)
        // The quit is the app's own: the service takes no back press.
        assertFalse(GameServicesDelegate.interceptQuit(activity))
    }
}
