/*
 * Connects engine game-center requests to an optional GameCenterService. Calls with string ids
 * pass straight through. Calls with integer ids first translate the id through SparseArray tables
 * read from two string-array resources at construction. Every request is launched in the lifecycle
 * coroutine scope, so it runs asynchronously. A request does nothing when the service is null or
 * an integer id has no mapping. Construction also registers an activity callback with the window
 * manager.
 */
package app.gamecenter

import android.util.SparseArray

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope

import com.ixtenix.engine.gamecenter.GameCenterBinding

import engine.JsBridge

import gameservices.GameCenterService
import gameservices.GameCenterWindowListener

import kotlinx.coroutines.launch

import windowing.GameWindowManager

/**
 * Implements [GameCenterBinding] on top of [GameCenterService]; numeric achievement and
 * leaderboard ids are mapped to the names listed in the resource arrays.
 */
class GameCenterBridge(
    val activity: FragmentActivity,
    val lifecycleScope: LifecycleCoroutineScope,
    val jsBridge: JsBridge,
    val windowManager: GameWindowManager,
    val gameCenterService: GameCenterService?
) : GameCenterBinding {

    var pendingSync = false
    /**
     * Both tables are built while the object is constructed; this works because property
     * initializers run in declaration order, after the constructor parameters, including activity,
     * are set.
     */
    val achievementIds = readIdMapping(R.array.game_center_achievements)
    val leaderboardIds = readIdMapping(R.array.game_center_leaderboards)
    var pendingRequest = -1
    var playerId = ""
    private val breadcrumbTag = "FelisGameCenterBinding"
    private val windowListener: GameCenterWindowListener = GameCenterActivityCallback(this, 0)

    init {
        windowManager.register(activity, GameCenterActivityCallback(this, 0))
    }

    // Each entry is "<numeric id> <name>".
    fun readIdMapping(resId: Int): SparseArray<String> {
        val array = SparseArray<String>()
        for (mapping in activity.resources.getStringArray(resId)) {
            // Splits on single spaces, so "12 first_win" maps 12 to first_win. A name containing
            // spaces keeps only its first word. A non-numeric first part throws
            // NumberFormatException during construction, and a repeated id keeps the last entry
            // because put replaces.
            val parts = mapping.split(" ")
            array.put(parts[0].toInt(), parts[1])
        }
        return array
    }

    /**
     * False when no service was supplied, or when the service reports it is unavailable.
     */
    override val isAvailable: Boolean
        get() = gameCenterService?.isAvailable == true

    override fun unlockAchievement(achievementId: String) {
        lifecycleScope.launch { gameCenterService?.unlockAchievement(achievementId) }
    }

    override fun incrementAchievement(achievementId: String, amount: Int) {
        lifecycleScope.launch { gameCenterService?.incrementAchievement(achievementId, amount) }
    }

    override fun submitGameScore(gameId: String, score: Long) {
        lifecycleScope.launch { gameCenterService?.submitGameScore(gameId, score) }
    }

    override fun openLeaderboard(gameId: String) {
        lifecycleScope.launch { gameCenterService?.openLeaderboard(gameId) }
    }

    override fun openAchievements() {
        lifecycleScope.launch { gameCenterService?.openAchievements() }
    }

    override fun unlockAchievement(id: Int) {
        lifecycleScope.launch {
            // An unknown id ends the coroutine quietly, and no error reaches the caller; the other
            // integer-id methods behave the same way.
            val name = achievementIds.get(id) ?: return@launch
            gameCenterService?.unlockAchievement(name)
        }
    }

    /**
     * Only the mapped name and the amount reach the service.
     */
    override fun incrementAchievement(id: Int, amount: Int, progress: Float) {
        lifecycleScope.launch {
            val name = achievementIds.get(id) ?: return@launch
            gameCenterService?.incrementAchievement(name, amount)
        }
    }

    override fun setAchievementSteps(id: Int, steps: Int, progress: Float) {
        lifecycleScope.launch {
            val name = achievementIds.get(id) ?: return@launch
            gameCenterService?.setAchievementSteps(name, steps)
        }
    }

    /**
     * Leaderboard ids use the separate leaderboard table, so one number can name different things
     * in the two tables.
     */
    override fun submitGameScore(id: Int, score: Long) {
        lifecycleScope.launch {
            val name = leaderboardIds.get(id) ?: return@launch
            gameCenterService?.submitGameScore(name, score)
        }
    }

    override fun openLeaderboard(id: Int) {
        lifecycleScope.launch {
            val name = leaderboardIds.get(id) ?: return@launch
            gameCenterService?.openLeaderboard(name)
        }
    }
}
