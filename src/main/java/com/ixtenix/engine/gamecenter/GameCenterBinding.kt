/*
 * Declares the achievement and leaderboard operations the engine can call, in both string-id and
 * integer-id forms. The integer forms carry the WebData annotation, and the integer increment and
 * set-steps calls also take a percent.
 */
package com.ixtenix.engine.gamecenter

import annotations.WebData

interface GameCenterBinding {
    val isAvailable: Boolean
    fun unlockAchievement(achievementId: String)

    @WebData
    fun unlockAchievement(achievementId: Int)
    fun incrementAchievement(achievementId: String, steps: Int)

    @WebData
    fun incrementAchievement(achId: Int, steps: Int, percent: Float)

    @WebData
    fun setAchievementSteps(achId: Int, steps: Int, percent: Float)
    fun openAchievements()
    fun submitGameScore(gameId: String, score: Long)

    @WebData
    fun submitGameScore(gameId: Int, score: Long)
    fun openLeaderboard(gameId: String)

    @WebData
    fun openLeaderboard(gameId: Int)
}
