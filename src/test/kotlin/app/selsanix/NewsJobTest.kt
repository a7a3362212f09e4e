package app.selsanix

import com.ixtenix.felis.GameSession
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewsJobTest {
    /** Turns the phone: the game activity handles orientation changes itself (manifest configChanges). */
    private fun rotate(game: GameSession, qualifier: String) {
        RuntimeEnvironment.setQualifiers(qualifier)
        game.activity.onConfigurationChanged(game.activity.resources.configuration)
        game.idle()
    }

    @Test
    fun theGameTurnsWithTheNewsBindingInPlace() {
        val game = GameSession()
        rotate(game, "+land")
        rotate(game, "+port")
        game.call("getSelsaNixManager.initNews")
        game.call("afterFirstRoomSceneLoad")
        rotate(game, "+land")
        game.call("getSelsaNixManager.openAutoNews")
    }
}
