/*
 * Runs the video gallery in a real MainActivity under Robolectric, issuing commands through
 * EngineConsole and checking what follows. The checks cover intents started for outside links, the
 * engine's pause flag, Analytics log lines and the gallery's fragments. A LocalBackend serves the
 * delivery API and the config, and its URLs go into the jw-prefs preferences before the activity
 * is built. Work off the main thread is awaited by polling with waitFor, which idles the main
 * looper between checks, and the JW screens are saved as PNG files under target/shots.
 */
package videogallery

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.LocalBackend
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import com.ixtenix.felis.videogallery.jw.ui.screen.playlist.PlaylistFragment
import com.ixtenix.felis.videogallery.jw.ui.screen.showcase.ShowCaseFragment
import base.BaseFragment
import bindings.ButtonRowBinding
import com.ixtenix.felis.MainActivity
import com.ixtenix.funnetworks.felis.FelisInitProvider
import com.ixtenix.sabretooth.start.EngineConsole
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * Fields initialize top to bottom: the backend and prefs come first, then the Felis provider, then
 * the activity. This way the prefs and the provider exist before MainActivity is set up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoGalleryJobTest {
    // JW's delivery API and the gallery's config, with the playlist made for the run.
    private val backend = LocalBackend(0).also {
        // commit writes the preferences before returning, so they are in place before a later
        // field builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).edit()
            .putString("deliveryUrl", it.baseUrl()).putString("configUrl", it.baseUrl() + "/videogallery/config").commit()
    }
    // The Felis core starts with the process (its provider), before any activity.
    private val core = Robolectric.setupContentProvider(FelisInitProvider::class.java, "com.ixtenix.sabretooth.felisinitprovider")
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val engine = EngineConsole { activity }

    /**
     * Returns the console's reply as text, then drains the main looper so any UI change a command
     * posts has run before the next line checks it.
     */
    private fun run(line: String) = engine.run(line).also { shadowOf(Looper.getMainLooper()).idle() }

    @After
    fun stop() = backend.stop()

    /** Lets background work finish (up to five seconds) until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // 500 rounds, each idling the looper and sleeping 10 ms, bound the wait at roughly five
        // seconds. Idling comes first so results posted from background threads are applied before
        // done is checked.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Keeps the Analytics messages that name a video-gallery event, in log order, so first and
     * last are the session's opening and closing events.
     */
    private fun galleryEvents() = ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { "video-gallery/" in it }

    @Test
    fun aVideoPlaysOutsideWhileTheEngineWaits() {
        run("onEnterVideoGallery menu")
        run("openVideoGallery https://youtu.be/abc menu")
        // nextStartedActivity hands over and removes the next intent the activity started, here
        // the view intent for the link.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://youtu.be/abc", started.dataString)
        assertEquals("true", run("isEnginePaused"))
        // Cycling the lifecycle acts as the user coming back from the other app, and only then
        // does the engine stop waiting.
        controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("false", run("isEnginePaused"))
        run("onExitVideoGallery")
        val events = galleryEvents()
        // Because onEnterVideoGallery was sent first, the first event is gallery-enter carrying
        // the source menu.
        assertTrue(events.toString(), events.first().contains("video-gallery/gallery-enter[menu, null, 1]"))
        assertTrue(events.toString(), events.last().contains("video-gallery/gallery-exit"))
    }

    @Test
    fun anyOtherUrlOpensInTheAppThatTakesItAsOneGallerySession() {
        // Without an onEnterVideoGallery call, the session's first event carries the opened URL.
        run("openVideoGallery https://videos.example/v/7 menu")
        assertEquals("https://videos.example/v/7", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals("true", run("isEnginePaused"))
        controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("false", run("isEnginePaused"))
        val events = galleryEvents()
        assertTrue(events.toString(), events.first().contains("https://videos.example/v/7"))
        assertTrue(events.toString(), events.last().contains("video-gallery/gallery-exit"))
    }

    /** Saves the screen as target/shots/[name]. */
    private fun shot(name: String) {
        val root = activity.window.decorView
        // The decor view must already be laid out, since a bitmap of zero width or height cannot
        // be created.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target/shots").mkdirs()
        File("target/shots/$name").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Whether the white tip of the back button's arrow, on its middle line as drawn, lies left of the button's middle. */
    private fun pointsBack(buttons: ButtonRowBinding): Boolean {
        val drawn = Bitmap.createBitmap(buttons.root.width, buttons.root.height, Bitmap.Config.ARGB_8888)
        buttons.root.draw(Canvas(drawn))
        val back = buttons.backButton
        // left, right, top and bottom are in the parent's coordinates, so they match the bitmap
        // only while the back button sits directly in the row's root. A pixel counts as white when
        // its red part exceeds 200. For example, a button from x 100 to 200 with white at 110 to
        // 130 averages 120, which is left of 150, so the result is true. No white pixel gives a
        // NaN average and false.
        val white = (back.left until back.right).filter { Color.red(drawn.getPixel(it, (back.top + back.bottom) / 2)) > 200 }
        return white.average() < (back.left + back.right) / 2.0
    }

    /**
     * The first PlaylistFragment in the fragment manager, or null while none is added.
     */
    private fun playlistScreen() = activity.supportFragmentManager.fragments.filterIsInstance<PlaylistFragment>().firstOrNull()

    /** The rows of the playlist screen's list. */
    private fun rows() = playlistScreen()?.view?.findViewById<RecyclerView>(playlistScreen()!!.getRecyclerViewId())
        ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

    /**
     * Rows lacking the text view with that id are skipped rather than failing.
     */
    private fun titles() = rows().mapNotNull { it.findViewById<TextView>(2131429122)?.text?.toString() }

    /**
     * The most recently added fragment of the type, or null.
     */
    private fun <T> screen(type: Class<T>) = activity.supportFragmentManager.fragments.filterIsInstance(type).lastOrNull()

    @Test
    fun theJwGalleryShowsTheRunsPlaylistsOverTheWaitingEngineUntilClosed() {
        // A player URL with no media id opens the show case instead of a player.
        run("openVideoGallery o7internal://videogallery/jw/player menu")
        assertEquals("true", run("isEnginePaused"))
        // The show case: the featured video, then the row of the run's playlist with its videos.
        val rowVideos = { screen(ShowCaseFragment::class.java)?.view?.findViewById<RecyclerView>(2131428877)?.getChildAt(1)
            ?.findViewById<RecyclerView>(2131428877)?.adapter?.itemCount }
        // Waits until the list's second child, the playlist row, holds one item per backend video.
        waitFor { rowVideos() == backend.videos.size }
        val showCase = screen(ShowCaseFragment::class.java)!!.view!!.findViewById<RecyclerView>(2131428877)
        // Each backend video is an id followed by a title, and the featured card shows the first
        // video's title.
        assertEquals(backend.videos[0][1], showCase.getChildAt(0).findViewById<TextView>(2131429122).text.toString())
        // After three thumbnail requests, a short sleep and an idle let the images settle before
        // the shot.
        waitFor { backend.received.count { it.path.startsWith("/jw/thumbs/") } >= 3 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        shot("video-gallery.png")

        // The row's title opens the playlist, whose videos come page by page from the delivery API.
        showCase.getChildAt(1).findViewById<TextView>(2131429122).performClick()
        waitFor { titles().size == backend.videos.size }
        assertEquals(backend.videos.map { it[1] }, titles())
        // The playlist screen's title is the run playlist's name.
        assertEquals("Run playlist", playlistScreen()!!.binding!!.title.text.toString())
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        shot("video-gallery-playlist.png")

        // A video of it opens the player; close goes back to the game, which goes on.
        rows()[1].performClick()
        // Clicking the second row opens the player on the second video, known by its title.
        waitFor { screen(PlayerFragment::class.java)?.title?.text?.toString() == backend.videos[1][1] }
        val buttons = ButtonRowBinding.bind(screen(PlayerFragment::class.java)!!.requireView().findViewById(2131428349))
        assertTrue("the back button's arrow points back", pointsBack(buttons))
        buttons.closeButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Close removes every gallery screen, and the engine stops waiting.
        assertTrue(activity.supportFragmentManager.fragments.none { it is BaseFragment<*, *> })
        assertEquals("false", run("isEnginePaused"))
    }

    @Test
    fun aVideoPlaysInTheJwPlayerAndCountsAsPlayed() {
        // A media id in the URL opens that video's player directly.
        run("openVideoGallery o7internal://videogallery/jw/player/${backend.videos[1][0]} menu")
        val player = { screen(PlayerFragment::class.java) }
        waitFor { player()?.title?.text?.toString() == backend.videos[1][1] }
        // The player reports its time once a second; the third second counts the video as played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val played = galleryEvents().filter { "video-play" in it }
        assertEquals(played.toString(), 1, played.size)
        assertTrue(played.toString(), played.single().contains(backend.videos[1][0]))
        // The playlist's other videos are listed below it.
        waitFor { player()!!.adapter!!.itemCount == backend.videos.size }
        Thread.sleep(300)
        shot("video-gallery-player.png")
        // Back leaves the gallery, and the engine goes on.
        activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, player())
        assertEquals("false", run("isEnginePaused"))
    }
}
