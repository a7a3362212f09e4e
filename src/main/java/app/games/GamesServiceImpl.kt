/*
 * Exposes achievement and leaderboard clients through the GameCenterApi interface. load must run
 * first, since it fills the lateinit component and activity fields; any earlier call throws inside
 * its own try block. The show methods fetch an intent task and pass success on through
 * IntentLauncher2, or report failure as a cancellation. The write methods drop the returned task
 * and swallow every throwable.
 */
package app.games

import Ml.Provider
import Ml.Providers
import Ml.ValueHolder
import Ye.ValueCallback
import app.gamecenter.CallbackAdapter
import app.gamecenter2.GameCallback
import app.gamecenter2.GameCenterApi
import android.app.Activity
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.LeaderboardsClient
import games.AchievementsFactory
import games.LeaderboardsFactory
import gk.GamesComponent

/**
 * Google Play Games Services integration backed by [GamesComponent].
 */
class GamesServiceImpl() : GameCenterApi {

    lateinit var component: GamesComponent
    lateinit var activity: Activity

    override fun isAvailable(): Boolean = true

    /**
     * arg must be an Activity. Both factories get the same ValueHolder, the second read back from
     * component.activityHolder, so both clients are built against one activity. Each factory is
     * wrapped by Providers.cached before it is stored.
     */
    override fun load(arg: Any) {
        val activity = arg as Activity
        val component = GamesComponent()
        val scoped1 = ValueHolder.of(activity)
        component.activityHolder = scoped1
        component.achievements = Providers.cached(AchievementsFactory(scoped1))
        val scoped2 = component.activityHolder as ValueHolder<*>
        component.leaderboards = Providers.cached(LeaderboardsFactory(scoped2))
        this.component = component
        this.activity = activity
    }

    override fun showAchievements(listener: GameCallback) {
        try {
            // MultiCallback with kind 0 hands the success value to this IntentLauncher2, whose
            // kind 1 starts the intent with request code 9003.
            val mCallback = MultiCallback(IntentLauncher2(this, listener, 1), 0)
            // If the client or the task is null, no listener is attached and the listener receives
            // no callback at all.
            val intent = ((component.achievements as Provider<*>).get() as AchievementsClient?)?.achievementsIntent
            intent?.addOnSuccessListener(mCallback)?.addOnFailureListener(FailureCallback(listener, 1))
        } catch (t: Throwable) {
            (listener as CallbackAdapter).notifyNativeDialogCancelled()
        }
    }

    /**
     * edgeType is passed to setSteps as the step count.
     */
    override fun setAchievementSteps(edgeType: Int, achievementId: String?) {
        try {
            ((component.achievements as Provider<*>).get() as AchievementsClient?)?.setSteps(achievementId, edgeType)
        } catch (e: Throwable) {
            // Failures are ignored.
        }
    }

    override fun showLeaderboards(leaderboardId: String?, listener: GameCallback) {
        try {
            // On success, the IntentLauncher2 with kind 0 starts the intent with request code
            // 9004. On failure, FailureCallback sends a cancellation notice.
            val isSolved = ((component.leaderboards as Provider<*>).get() as LeaderboardsClient?)?.allLeaderboardsIntent
            isSolved?.addOnSuccessListener(ValueCallback(IntentLauncher2(this, listener, 0), 29))?.addOnFailureListener(FailureCallback(listener, 0))
        } catch (t: Throwable) {
            (listener as CallbackAdapter).notifyNativeDialogCancelled()
        }
    }

    override fun incrementAchievement(achievementId: String?, steps: Int) {
        try {
            ((component.achievements as Provider<*>).get() as AchievementsClient?)?.increment(achievementId, steps)
        } catch (e: Throwable) {
            // Failures are ignored.
        }
    }

    /**
     * As with the achievement writes, a null client makes this a no-op and the task result is
     * never observed.
     */
    override fun submitScore(leaderboardId: String?, score: Long) {
        try {
            ((component.leaderboards as Provider<*>).get() as LeaderboardsClient?)?.submitScore(leaderboardId, score)
        } catch (e: Throwable) {
            // Failures are ignored.
        }
    }

    override fun unlockAchievement(achievementId: String?) {
        try {
            ((component.achievements as Provider<*>).get() as AchievementsClient?)?.unlock(achievementId)
        } catch (e: Throwable) {
            // Failures are ignored.
        }
    }
}
