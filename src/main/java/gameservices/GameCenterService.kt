package gameservices

/**
 * The store's game center: achievements by name, leaderboards by name.
 */
interface GameCenterService {
    val isAvailable: Boolean
    suspend fun unlockAchievement(achievementId: String)
    suspend fun incrementAchievement(achievementId: String, steps: Int)
    suspend fun setAchievementSteps(achievementId: String, steps: Int)
    suspend fun submitGameScore(leaderboardId: String, score: Long)
    suspend fun openLeaderboard(leaderboardId: String)
    suspend fun openAchievements()
}
