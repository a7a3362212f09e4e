/*
 * Forwards the sign-in, leaderboard, achievement, back-press and activity lifecycle calls to at
 * most one GamesSignInService implementation, so callers can use this single object whether or not
 * an implementation exists. The implementation is resolved by ServiceFactory(0) on first access to
 * any forwarding member. After that, the same instance or null is reused. When nothing is
 * resolved, methods returning Unit do nothing, Boolean queries give false and nullable getters
 * give null.
 */
package app.auth

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.authentication.AuthenticationBinding
import functions.LeaderboardRequest
import players.PlayerListener

object GameServicesDelegate : GamesSignInService, AuthenticationBinding {
    // Resolved once; null when no implementation is available.
    @Suppress("UNCHECKED_CAST")
    val delegate: Lazy<GamesSignInService?> = lazy(ServiceFactory(0)) as Lazy<GamesSignInService?>
    override val isAvailable: Boolean
        get() = delegate.value != null
    /**
     * Comparing with true turns a missing implementation into false rather than null.
     */
    override val isAuthenticated: Boolean
        get() = delegate.value?.isAuthenticated == true
    override val isSignOutSupported: Boolean
        get() = delegate.value?.isSignOutSupported == true
    override val playerId: String?
        get() = delegate.value?.playerId
    override val playerDisplayName: String?
        get() = delegate.value?.playerDisplayName

    /**
     * Does nothing, because ServiceFactory(0) already calls load with the application context on
     * the implementation before returning it.
     */
    override fun load(arg: Context) {}
    /**
     * Suspends only as long as the implementation's login does; with no implementation it returns
     * at once.
     */
    override suspend fun login(activity: FragmentActivity?) {
        val service = delegate.value
        service?.login(activity)
    }

    override fun showLeaderboard(
        activity: FragmentActivity,
        type: AuthenticationType?,
        requestCode: Int,
        request: LeaderboardRequest?
    ) {
        val service = delegate.value
        service?.showLeaderboard(activity, type, requestCode, request)
    }

    override fun isSignedIn(): Boolean {
        return delegate.value?.isSignedIn() == true
    }

    override fun signIn(activity: FragmentActivity?, callback: SignInCallback?) {
        val service = delegate.value
        service?.signIn(activity, callback)
    }

    override fun signOut(activity: FragmentActivity) {
        val service = delegate.value
        service?.signOut(activity)
    }

    override fun onResume(activity: FragmentActivity) {
        val service = delegate.value
        service?.onResume(activity)
    }

    override fun addCallback(callback: SignInCallback?) {
        val service = delegate.value
        service?.addCallback(callback)
    }

    override fun onActivityResult(activity: FragmentActivity?, requestCode: Int, resultCode: Int, intent: Intent?) {
        val service = delegate.value
        service?.onActivityResult(activity, requestCode, resultCode, intent)
    }

    override fun setPlayerListener(listener: PlayerListener?) {
        val service = delegate.value
        service?.setPlayerListener(listener)
    }

    /**
     * Returns null both when there is no implementation and when the implementation itself reports
     * null.
     */
    override fun getStatusCode(context: Context?): Int? {
        return delegate.value?.getStatusCode(context)
    }

    override fun loadAchievements(activity: FragmentActivity?, request: Any?) {
        val service = delegate.value
        service?.loadAchievements(activity, request)
    }

    override fun showAchievements(activity: FragmentActivity) {
        val service = delegate.value
        service?.showAchievements(activity)
    }

    /**
     * Without an implementation this returns false, which interceptQuit passes on unchanged.
     */
    override fun handleBackPress(activity: FragmentActivity?): Boolean {
        return delegate.value?.handleBackPress(activity) == true
    }

    /** MainActivity.applicationQuit asks here first: the service may take the quit as a back press. */
    fun interceptQuit(activity: FragmentActivity?): Boolean = handleBackPress(activity)
}
