/*
 * Forwards game-service calls to another GameCenterApi only while the user is signed in through
 * GameServicesDelegate and the compliance checker allows "Gamecenter". When either check fails,
 * the leaderboard and achievement screens report a cancelled dialog to their listener, and score,
 * status and achievement updates are dropped without notice. isAvailable and load are passed
 * through with no checks. Both conditions are read again on every call, so a sign-in or policy
 * change applies to the next call.
 */
package app.gamecenter2

import android.app.Activity
import app.auth.GameServicesDelegate
import app.config3.ComplianceManager
import app.gamecenter.CallbackAdapter

class GatedGameServices(
    private val delegate: GameCenterApi,
    private val config: ComplianceManager
) : GameCenterApi {

    private val authService = GameServicesDelegate

    /**
     * A getter rather than a stored value, so the compliance checker is consulted every time a
     * gated method runs.
     */
    private val isGameCenterEnabled: Boolean
        get() = config.getChecker().check("Gamecenter").allowed

    override val isAvailable: Boolean
        get() = delegate.isAvailable

    override fun load(arg: Any?) {
        // Throws ClassCastException if the caller passes anything other than an Activity.
        val activity = arg as Activity
        delegate.load(activity)
    }

    override fun showLeaderboard(leaderboardId: String?, listener: GameCenterListener) {
        // When blocked, the listener is cast to CallbackAdapter, so a listener of another type
        // throws instead of being told the dialog was cancelled.
        if (authService.isAuthenticated() && isGameCenterEnabled) {
            delegate.showLeaderboard(leaderboardId, listener)
        } else {
            (listener as CallbackAdapter).notifyNativeDialogCancelled()
        }
    }

    override fun showAchievements(listener: GameCenterListener) {
        if (authService.isAuthenticated() && isGameCenterEnabled) {
            delegate.showAchievements(listener)
        } else {
            (listener as CallbackAdapter).notifyNativeDialogCancelled()
        }
    }

    /**
     * Unlike the show methods, a blocked call here gives the caller no signal at all.
     */
    override fun submitScore(leaderboardId: String?, score: Long) {
        if (authService.isAuthenticated() && isGameCenterEnabled) {
            delegate.submitScore(leaderboardId, score)
        }
    }

    override fun reportStatus(status: Int, message: String?) {
        if (authService.isAuthenticated() && isGameCenterEnabled) {
            delegate.reportStatus(status, message)
        }
    }


    override fun incrementAchievement(achievementId: String?, steps: Int) {
        if (authService.isAuthenticated() && isGameCenterEnabled) {
            delegate.incrementAchievement(achievementId, steps)
        }
    }

    override fun unlockAchievement(achievementId: String?) {
        if (authService.isAuthenticated() && isGameCenterEnabled) {
            delegate.unlockAchievement(achievementId)
        }
    }
}
