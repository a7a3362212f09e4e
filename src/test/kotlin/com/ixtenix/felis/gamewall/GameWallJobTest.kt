/*
 * Exercises the game wall through the engine's getGameWallPlugin calls on a GameSession tied to a
 * local backend. The engine passes the minigames and shows and hides the wall, and the wall
 * answers with GameWallPlugin messages. The helpers find the GameWallFragment in the activity's
 * fragment manager and read the tiles from the RecyclerView's laid-out children, so they see only
 * tiles that are on screen. Native graphics mode makes Robolectric draw real pixels for the
 * screenshot.
 */
package com.ixtenix.felis.gamewall

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.game
import backend.LocalBackend
import com.google.android.gms.ads.FullScreenAd
import com.ixtenix.felis.GameSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import util.SoundPlayer

/** The game wall from the engine's calls on the game activity's getGameWallPlugin(). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameWallJobTest {
    /**
     * One local backend per test, stopped after it in stop().
     */
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    /**
     * Null once the wall fragment has been removed, which is how the tests check that a hide or
     * close took effect.
     */
    private fun GameSession.wall() = activity.supportFragmentManager.fragments.filterIsInstance<GameWallFragment>().firstOrNull()

    /** The tiles that the shown wall lists. */
    private fun GameSession.tiles() = wall()!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_main)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun GameSession.names() = tiles().map { it.findViewById<TextView>(R.id.textview_minigame_name).text.toString() }

    /**
     * Builds the engine's argument: a JSON array holding one string, which is itself an escaped
     * JSON array of id and name objects, the id being the name in lower case. For example,
     * minigames("Cat") gives ["[{\"id\":\"cat\",\"name\":\"Cat\"}]"].
     */
    private fun minigames(vararg names: String) =
        "[\"" + names.joinToString(",", "[", "]") { "{\\\"id\\\":\\\"${it.lowercase()}\\\",\\\"name\\\":\\\"$it\\\"}" } + "\"]"

    /**
     * Each test starts with a session from the backend that already accepts messages, since every
     * check reads the plugin's replies.
     */
    private fun started(): GameSession = backend.game().also { it.call("readyToReceiveMessages") }

    @Test
    fun theWallListsTheEnginesMinigamesOverTheGameUntilHidden() {
        val game = started()
        // Starting the publisher with minigames announces availability within the call.
        assertEquals(listOf("GameWallPlugin.GameWallAvailable(true)"), game.call("getGameWallPlugin.StartPublisher " + minigames("Cat", "Puzzle")).second)
        game.call("getGameWallPlugin.ShowGameWall")
        assertEquals(listOf("Cat", "Puzzle"), game.names())
        game.shot("game-wall.png")

        // A tile opens its minigame in the engine; new minigames show when the wall opens again.
        assertEquals(listOf("GameWallPlugin.OpenMinigame(puzzle)"), game.received { game.tiles()[1].performClick() })
        // The update is announced again as availability; hiding then reports OnGameWallClose and
        // removes the fragment.
        assertEquals(listOf("GameWallPlugin.GameWallAvailable(true)"), game.call("getGameWallPlugin.UpdateMinigames " + minigames("Cat", "Puzzle", "Race")).second)
        assertEquals(listOf("GameWallPlugin.OnGameWallClose()"), game.call("getGameWallPlugin.HideGameWall").second)
        assertEquals(null, game.wall())
        game.call("getGameWallPlugin.ShowGameWall")
        assertEquals(listOf("Cat", "Puzzle", "Race"), game.names())
        // Each opening after a fresh load counts a game-wall session.
        assertEquals(2, game.activity.getSharedPreferences("o7gw_minigames", Context.MODE_PRIVATE).getInt("gameWallSession", 0))
    }

    @Test
    fun backOrTheCloseButtonClosesTheWallWithItsSoundOnlyWhileSfxIsOn() {
        val game = started()
        game.call("getGameWallPlugin.StartPublisher " + minigames("Cat"))
        game.call("getGameWallPlugin.ShowGameWall")
        // The back key gives two messages, CloseGameWall before OnGameWallClose, while the
        // header's close button below gives only OnGameWallClose.
        assertEquals(listOf("GameWallPlugin.CloseGameWall()", "GameWallPlugin.OnGameWallClose()"),
            game.received { game.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) })
        assertEquals(null, game.wall())

        // The sound pool's shadow records which sound resources were played.
        val sounds = shadowOf(SoundPlayer.getInstance().soundPool)
        // false, then true: the close sound must play only in the round where ToggleSfxSound
        // turned it on.
        for (sfx in listOf(false, true)) {
            // Cleared in each round so that the check sees only this round's close.
            sounds.clearPlayed()
            game.call("getGameWallPlugin.ToggleSfxSound $sfx")
            game.call("getGameWallPlugin.ShowGameWall")
            assertEquals(listOf("GameWallPlugin.OnGameWallClose()"),
                game.received { game.wall()!!.requireView().findViewById<android.view.View>(R.id.imageview_header_close).performClick() })
            assertEquals(null, game.wall())
            assertEquals(sfx, sounds.wasResourcePlayed(R.raw.gw_sound_close))
        }
    }

    @Test
    fun inLandscapeTheArrowsScrollTheTilesSidewaysFromTheFirst() {
        val game = started()
        // The landscape qualifier is set before the wall is shown, so the wall inflates its
        // landscape resources.
        RuntimeEnvironment.setQualifiers("+land")
        game.call("getGameWallPlugin.StartPublisher " + minigames("Cat", "Puzzle", "Race", "Quiz"))
        game.call("getGameWallPlugin.ShowGameWall")
        val view = game.wall()!!.requireView()
        val list = view.findViewById<RecyclerView>(R.id.recyclerview_main)
        val left = view.findViewById<android.view.View>(R.id.imageview_scroll_left)
        val right = view.findViewById<android.view.View>(R.id.imageview_scroll_right)
        assertEquals(RecyclerView.HORIZONTAL, (list.layoutManager as LinearLayoutManager).orientation)
        // At the first tile there is nothing to scroll back to, so the left arrow starts disabled.
        assertFalse(left.isEnabled)
        right.performClick()
        game.idle()
        // One tap on the right arrow moves the first visible tile from 0 to 1 and enables the left
        // arrow.
        assertEquals(1, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertTrue(left.isEnabled)
    }

    /** The icon ads are the mediation's game-wall grid: the backend's Adx tile, shown full screen. */
    @Test
    fun iconAdsAreTheGridsLoadedTilesShownFullScreen() {
        // The tile's icon URL contains the backend's own address, so the expected message is built
        // from baseUrl().
        val game = started()
        assertEquals(listOf("GameWallPlugin.OnGameWallIconAdsLoaded([{\"aId\":\"/1234/gamewall\",\"icU\":\"${backend.baseUrl()}/news/gamewall.png\",\"n\":\"Game wall tile\"}])"),
            game.call("getGameWallPlugin.LoadGameWallIconAds", wait = true).second)
        // Shown, the tile's ad covers the game.
        val content = game.activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        game.call("getGameWallPlugin.ShowGameWallIconAd /1234/gamewall")
        // The last child of the content view is the full-screen ad, recognised by its interstitial
        // background colour.
        assertEquals(FullScreenAd.INTERSTITIAL_COLOUR, (content.getChildAt(content.childCount - 1).background as ColorDrawable).color)
    }
}
