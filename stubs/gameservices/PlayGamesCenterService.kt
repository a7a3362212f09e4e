// Stand-in for the Play Games v2 game center (play-services-games is not served): achievements
// and leaderboards of the signed-in player are kept in this install's preferences. It has no
// screens: opening achievements or a leaderboard reports the window as cancelled.
package gameservices

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.auth.GameServicesDelegate
import windowing.GameWindowManager

class PlayGamesCenterService(
    private val activity: FragmentActivity,
    private val windowManager: GameWindowManager,
) : GameCenterService {
    private val prefs = activity.getSharedPreferences("play-games", Context.MODE_PRIVATE)

    // Play Games needs a signed-in player.
    override val isAvailable: Boolean
        get() = GameServicesDelegate.isAuthenticated

    private fun key(kind: String, id: String) = "${GameServicesDelegate.playerId}/$kind/$id"

    fun isUnlocked(achievementId: String) = prefs.getBoolean(key("unlocked", achievementId), false)

    fun steps(achievementId: String) = prefs.getInt(key("steps", achievementId), 0)

    fun bestScore(leaderboardId: String) = prefs.getLong(key("score", leaderboardId), Long.MIN_VALUE)

    override suspend fun unlockAchievement(achievementId: String) {
        if (isAvailable) prefs.edit().putBoolean(key("unlocked", achievementId), true).apply()
    }

    override suspend fun incrementAchievement(achievementId: String, steps: Int) {
        if (isAvailable) prefs.edit().putInt(key("steps", achievementId), steps(achievementId) + steps).apply()
    }

    // Steps only go up, as in Play Games.
    override suspend fun setAchievementSteps(achievementId: String, steps: Int) {
        if (isAvailable && steps > steps(achievementId)) prefs.edit().putInt(key("steps", achievementId), steps).apply()
    }

    // A leaderboard keeps the player's best score.
    override suspend fun submitGameScore(leaderboardId: String, score: Long) {
        if (isAvailable && score > bestScore(leaderboardId)) {
            prefs.edit().putLong(key("score", leaderboardId), score).apply()
        }
    }

    override suspend fun openLeaderboard(leaderboardId: String) = windowManager.onWindowCancelled(activity)

    override suspend fun openAchievements() = windowManager.onWindowCancelled(activity)
}
