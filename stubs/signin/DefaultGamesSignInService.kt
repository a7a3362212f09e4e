// Stand-in for the Play Games v2 sign-in service (play-services-games is not served). Like Play
// Games v2 it signs the player in on its own when it is loaded; the player is a local one, kept
// in this install's preferences. It has no screens, so leaderboards and achievements show nothing.
package signin

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.auth.AuthenticationInfo
import app.auth.AuthenticationType
import app.auth.GamesSignInService
import app.auth.SignInCallback
import functions.LeaderboardRequest
import players.PlayerListener
import java.util.UUID

class DefaultGamesSignInService : GamesSignInService {
    private var context: Context? = null
    private val callbacks = ArrayList<SignInCallback>()

    override val isAvailable = true
    override val isSignOutSupported = false
    override var playerId: String? = null
        private set
    override val playerDisplayName: String?
        get() = playerId?.let { "Player ${it.take(6)}" }
    override val isAuthenticated: Boolean
        get() = playerId != null

    override fun isSignedIn() = isAuthenticated

    override fun load(arg: Context) {
        context = arg.applicationContext
        signInPlayer(AuthenticationType.AUTOMATIC, null)
    }

    /**
     * Every sign-in succeeds at once and shows no screen, even a manual one, whereas Play Games v2
     * can fail or ask the player to sign in. Until load sets the context nothing is stored, so
     * each call makes a new id.
     */
    private fun signInPlayer(type: AuthenticationType, callback: SignInCallback?) {
        val prefs = context?.getSharedPreferences("games-signin", Context.MODE_PRIVATE)
        val id = prefs?.getString("player", null) ?: UUID.randomUUID().toString().also {
            prefs?.edit()?.putString("player", it)?.apply()
        }
        playerId = id
        val info = AuthenticationInfo(id, playerDisplayName, type)
        callback?.onSuccess(info)
        callbacks.forEach { it.onSuccess(info) }
    }

    override suspend fun login(activity: FragmentActivity?) = signInPlayer(AuthenticationType.MANUAL, null)

    override fun signIn(activity: FragmentActivity?, callback: SignInCallback?) =
        signInPlayer(AuthenticationType.MANUAL, callback)

    override fun signOut(activity: FragmentActivity) {}

    override fun addCallback(callback: SignInCallback?) {
        if (callback != null) callbacks.add(callback)
    }

    override fun getStatusCode(context: Context?): Int? = 0

    override fun handleBackPress(activity: FragmentActivity?) = false

    override fun loadAchievements(activity: FragmentActivity?, request: Any?) {}

    override fun onActivityResult(activity: FragmentActivity?, requestCode: Int, resultCode: Int, intent: Intent?) {}

    override fun onResume(activity: FragmentActivity) {}

    override fun setPlayerListener(listener: PlayerListener?) {}

    override fun showAchievements(activity: FragmentActivity) {}

    override fun showLeaderboard(activity: FragmentActivity, type: AuthenticationType?, requestCode: Int, request: LeaderboardRequest?) {}
}
