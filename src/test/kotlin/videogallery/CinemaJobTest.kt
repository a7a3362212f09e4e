package videogallery

import android.content.Context
import android.os.Looper
import android.view.View
import com.ixtenix.felis.GameSession
import com.ixtenix.felis.videogallery.jw.R
import backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The engine's full-screen video: openVideoGallery(o7internal://videogallery/jw/player/<media id>, "cinema"). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CinemaJobTest {
    // JW's delivery API and the gallery's config, with the playlist made for the run.
    private val backend = LocalBackend(0).also {
        RuntimeEnvironment.getApplication().getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).edit()
            .putString("deliveryUrl", it.baseUrl()).putString("configUrl", it.baseUrl() + "/videogallery/config").commit()
    }

    @After
    fun stop() = backend.stop()

    private val closed = "NativeInterface._OnFullscreenVideoClose"

    /** The cinema's close button, once its player plays (its video's data comes from the backend, up to half a minute). */
    private fun openCinema(game: GameSession): View {
        game.call("readyToReceiveMessages")
        game.call("openVideoGallery o7internal://videogallery/jw/player/${backend.videos[2][0]} cinema")
        repeat(3000) {
            game.activity.findViewById<View>(R.id.btnClose)?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("no cinema")
    }

    @Test
    fun theCinemaPlaysOneVideoFullScreenAndTellsTheEngineHowItEnded() {
        val game = GameSession()
        val close = openCinema(game)
        assertEquals("true", game.call("isEnginePaused").first)
        // The video plays; the close button ends it by hand after three counted seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        game.shot("video-gallery-cinema.png")
        val heard = game.received { close.performClick() }
        assertEquals(listOf("""$closed({"playCount":3,"positionCount":3,"reason":"manually"})"""), heard)
        assertNull(game.activity.findViewById(R.id.btnClose))
        assertEquals("false", game.call("isEnginePaused").first)
    }

    @Test
    fun aVideoThatPlaysToItsEndClosesTheCinema() {
        val game = GameSession()
        openCinema(game)
        val heard = game.received { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)) }
        assertEquals(listOf("""$closed({"playCount":30,"positionCount":30,"reason":"auto"})"""), heard)
        assertNull(game.activity.findViewById(R.id.btnClose))
    }
}
