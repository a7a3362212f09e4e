/*
 * Drives the game-center binding through the engine's text calls on a GameSession, then checks the
 * Play Games service behind the bridge to confirm that the unlock, the increment and the score
 * were stored. Each call returns a pair: the first part is the reply and the second is the lines
 * sent back to the engine. The service is reached by casting the activity's binding down, so the
 * checks read stored state rather than engine replies.
 */
package app.gamecenter

import com.ixtenix.felis.GameSession
import gameservices.PlayGamesCenterService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GameCenterJobTest {
    @Test
    fun theEngineUnlocksIncrementsScoresAndOpensTheGameCenter() {
        val game = GameSession()
        game.call("readyToReceiveMessages")
        assertEquals("true", game.call("getGameCenter.isAvailable").first)
        game.call("getGameCenter.unlockAchievement achievement_ten_games")
        game.call("getGameCenter.incrementAchievement(1,3,0.3)")
        game.call("getGameCenter.submitGameScore leaderboard_high_score 40")
        val service = (game.activity.gameCenterBinding as GameCenterBridge).gameCenterService as PlayGamesCenterService
        assertTrue(service.isUnlocked("achievement_ten_games"))
        // The test expects the increment with arguments 1, 3 and 0.3 to leave
        // achievement_first_game at 3 steps.
        assertEquals(3, service.steps("achievement_first_game"))
        assertEquals(40L, service.bestScore("leaderboard_high_score"))
        // Opening the achievements screen sends the engine only the dialog-cancelled callback.
        assertEquals(listOf("NativeInterface._NativeDialogCancelled()"), game.call("getGameCenter.openAchievements").second)
    }
}
