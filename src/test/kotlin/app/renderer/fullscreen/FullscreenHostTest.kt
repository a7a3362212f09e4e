/*
 * Plays a locally served VAST video and an MRAID page through the full-screen renderer and checks
 * the result codes, the tracker hits and the views on the host screen. The media and the trackers
 * come from a LocalBackend. Each ad is loaded with a result callback that appends codes to
 * results, then shown, and the started activity is opened through AppRunner. Playback is advanced
 * by run(), which moves the main looper's clock in 50 ms steps while real time passes for the
 * player and the downloads.
 */
package app.renderer.fullscreen

import ads.config.LoaderConfig
import ads.loader.FullscreenAdLoader
import ads.provider.AdProvider
import ads.render.RenderMode
import ads.renderer.InventorySize
import adcontrol.AdControllerImpl
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.ixtenix.inventory.renderer.inventory.fullscreen.O7InventoryRendererActivity
import app.ads.AdManager
import backend.LocalBackend
import com.ixtenix.felis.MainActivity
import com.ixtenix.inventory.renderer.R
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererSettings
import com.ixtenix.sabretooth.start.AppRunner
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Collections
import kotlin.time.Duration.Companion.seconds

/**
 * The full-screen host: the mediation's in-house renderer (createInventoryRenderer) hands a VAST video
 * made for the run to RendererController, which shows it in FullscreenRendererActivity; the video and
 * the trackers are on the local backend.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullscreenHostTest {
    /**
     * Port 0 lets the backend take any free port, so base is read from baseUrl() rather than
     * fixed. The clip bytes come from the test resources and are served at /ads/clip.webm, the
     * MediaFile URL in vast().
     */
    private val backend = LocalBackend(0).apply { files["/ads/clip.webm"] = javaClass.getResourceAsStream("/renderer/clip.webm")!!.readBytes() }
    /**
     * Each request path has the /ads prefix removed, so a hit on base/midpoint appears here as
     * "/midpoint" and can be compared with the bare event names.
     */
    private val hits: List<String> get() = backend.received.map { it.path.removePrefix("/ads") }
    private val base = backend.baseUrl() + "/ads"

    @After fun tearDown() = backend.stop()

    private fun vast() = """
        <VAST version="3.0"><Ad id="1"><InLine><AdSystem>run</AdSystem><AdTitle>clip</AdTitle>
          <Error>$base/error</Error><Impression>$base/impression</Impression>
          <Creatives><Creative><Linear><Duration>00:00:02</Duration>
            <TrackingEvents>${listOf("creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "pause", "resume", "skip", "close")
                .joinToString("") { "<Tracking event=\"$it\">$base/$it</Tracking>" }}</TrackingEvents>
            <MediaFiles><MediaFile type="video/webm" width="64" height="36">$base/clip.webm</MediaFile></MediaFiles>
          </Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /** Lets the main thread, the player and the downloads run for this long. */
    private fun run(ms: Long, until: (() -> Boolean)? = null) {
        // Real time is capped at four times the virtual time asked for. For example, run(3000)
        // stops after at most 12 s of wall clock even if the loop is slow.
        val end = System.currentTimeMillis() + ms * 4
        var played = 0L
        // Each round sleeps 60 ms of real time and advances the looper 50 ms, so run(500) takes 10
        // rounds. The loop ends early once until returns true.
        while (played < ms && until?.invoke() != true && System.currentTimeMillis() < end) {
            Thread.sleep(60)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            played += 50
        }
        // Work on other threads (downloads, trackers) may lag on a busy machine: wait for it without moving the clock.
        val deadline = System.currentTimeMillis() + 5000
        // This loop runs only when a condition was given and is still false. It idles without
        // advancing the clock and stops after 5 s.
        while (until != null && !until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * JUnit builds a new instance for each test, so the list starts empty in every test. The
     * synchronized wrapper serializes appends made from callback threads with reads on the test
     * thread.
     */
    private val results: MutableList<Int> = Collections.synchronizedList(ArrayList())

    /** Loads the VAST from the game activity, as the ad's caller does, and opens the host that show() starts. */
    private fun show(
        runner: AppRunner,
        settings: RendererSettings = RendererSettings(fullscreen = true, timeoutMillis = 1.seconds),
    ): FullscreenRendererActivity {
        val game = runner.activity
        // The callback ignores its second argument and records only the code, so assertions
        // compare lists of codes in arrival order.
        val controller = RendererController(MainScope(), settings) { code, _ -> results.add(code) }
        controller.load(game, vast())
        run(5000) { results.isNotEmpty() }
        assertEquals(listOf(0), results)
        // A null return from show() is expected when showing succeeds, and the host screen is then
        // the next activity started from the game.
        assertNull(controller.show(game))
        return runner.open(shadowOf(game).nextStartedActivity) as FullscreenRendererActivity
    }

    /** The app's way in: the mediation's renderer for a full-screen creative, and its loader. */
    private fun loader(game: Activity): FullscreenAdLoader {
        // The chain of casts reaches the ad SDK held by the game's ad manager. The !! makes the
        // test fail at once if the SDK is not set up.
        val sdk = (((game as MainActivity).inventoryBinding as AdManager).ads as AdControllerImpl).sdk!!
        return (sdk.createInventoryRenderer(InventorySize.FULLSCREEN) as AdProvider).loader as FullscreenAdLoader
    }

    @Test fun aVastVideoFromTheMediationsRendererPlaysFullScreenFiresItsTrackersAndReportsTheClose() {
        val runner = AppRunner()
        val game = runner.activity
        val loader = loader(game)
        // LoaderConfig(false) and an empty parameter map load the VAST through the mediation's own
        // loader rather than RendererController directly. Either path ends in the same host
        // screen.
        loader.load(vast(), emptyMap(), RenderMode.VAST, game, { code, _ -> results.add(code) }, LoaderConfig(false))
        run(5000) { results.isNotEmpty() }
        assertEquals(listOf(0), results)
        assertNull(loader.show(game))
        val screen = runner.open(shadowOf(game).nextStartedActivity) as FullscreenRendererActivity
        // The VAST declares a 2 s duration, so the midpoint tracker should fire about 1 s into
        // playback. The screenshot is taken mid-play.
        run(3000) { hits.contains("/midpoint") }
        println(runner.screenshot("target/shots/fullscreen-renderer.png"))
        run(3000) { hits.contains("/complete") }
        // The extra 300 ms gives any duplicate tracker hits time to arrive before the counts below
        // are checked.
        run(300)
        // Each tracker must be hit exactly once. A repeated quartile or impression makes its count
        // 2 and fails with the path as the message.
        listOf("/clip.webm", "/impression", "/creativeView", "/start", "/firstQuartile", "/midpoint", "/thirdQuartile", "/complete")
            .forEach { assertEquals(it, 1, hits.count { h -> h == it }) }

        val close = screen.findViewById<View>(R.id.close_button)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        run(500) { hits.contains("/close") }
        assertTrue(hits.contains("/close"))
        assertTrue(screen.isFinishing)
        // The video ended, so the close is reported without the early-close code.
        assertEquals(listOf(0, 6), results)
    }

    @Test fun closingBeforeTheEndSkipsAndReportsTheEarlyClose() {
        // This uses the default settings from show(), so the close button follows timeoutMillis =
        // 1 s.
        val screen = show(AppRunner())
        val close = screen.findViewById<View>(R.id.close_button)
        // The close button waits for the close timeout (1 s).
        run(500)
        assertEquals(View.GONE, close.visibility)
        // After 500 ms and then 700 ms, 1200 ms of virtual time has passed, which is beyond the 1
        // s timeout, so the button can be clicked.
        run(700)
        close.performClick()
        run(500) { hits.contains("/close") && hits.contains("/skip") }
        assertTrue(screen.isFinishing)
        // Closing early adds 5 between the load code and the close code. The completed video in
        // the first test has only [0, 6].
        assertEquals(listOf(0, 5, 6), results)
        assertTrue(hits.contains("/skip"))
        assertFalse(hits.contains("/complete"))
    }

    @Test fun backOnARewardedVideoAsksFirstAndKeepWatchingResumesIt() {
        // Rewardable with skipVisible set: back is expected to pause the video and raise a
        // confirmation dialog rather than finish the screen.
        val screen = show(AppRunner(), RendererSettings(fullscreen = true, rewardable = true, skipVisible = true))
        run(3000) { hits.contains("/start") }
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        run(300) { hits.contains("/pause") }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(hits.contains("/pause"))
        // The negative button is the keep-watching choice. It must resume playback (the resume
        // tracker) and leave the host open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        run(300) { hits.contains("/resume") }
        assertTrue(hits.contains("/resume"))
        assertFalse(screen.isFinishing)
    }

    @Test fun anMraidPageFromTheMediationsRendererOpensInTheMraidRenderersScreenAndItsCloseIsReported() {
        val runner = AppRunner()
        val game = runner.activity
        val loader = loader(game)
        // showCloseButtonAfter is 0, and the load is expected to report code 0 synchronously,
        // since no run() comes before the assertion.
        loader.load("<div style=\"background:#2E7D32\">Play now</div>", mapOf("showCloseButtonAfter" to "0"), RenderMode.MRAID, game,
            { code, _ -> results.add(code) }, LoaderConfig(false))
        assertEquals(listOf(0), results)
        assertNull(loader.show(game))
        val screen = runner.open(shadowOf(game).nextStartedActivity) as O7InventoryRendererActivity
        // This searches the view tree depth first for the first WebView under the window's decor
        // view.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val web = find(screen.window.decorView)!!
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Play now"))
        shadowOf(web).webViewClient.onPageFinished(web, "https://ads.example/")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mraid://close")
        run(300)
        assertTrue(screen.isFinishing)
        assertEquals(listOf(0, 6), results)
    }

    @Test fun aVastThatCannotBeReadReportsTheLoadFailure() {
        val runner = AppRunner()
        // A VAST with no Ad elements yields only code 1, and no show is attempted.
        RendererController(MainScope(), RendererSettings(fullscreen = true)) { code, _ -> results.add(code) }
            .load(runner.activity, "<VAST version=\"3.0\"></VAST>")
        run(2000) { results.isNotEmpty() }
        assertEquals(listOf(1), results)
    }

    @Test fun aHostRecreatedByAConfigurationChangeKeepsShowingTheAd() {
        val runner = AppRunner()
        val game = runner.activity
        val controller = RendererController(MainScope(), RendererSettings(fullscreen = true, timeoutMillis = 1.seconds)) { code, _ -> results.add(code) }
        controller.load(game, vast())
        run(5000) { results.isNotEmpty() }
        assertEquals(listOf(0), results)
        assertNull(controller.show(game))
        // The host is built with Robolectric's activity controller from the intent that show()
        // started, so it can be recreated below.
        val host = Robolectric.buildActivity(FullscreenRendererActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        run(300)
        // A change the manifest's configChanges do not cover (night mode, locale, window size) makes the screen anew;
        // the view model keeps the ad, whose hand-over entry onCreate already took.
        host.recreate()
        run(300)
        assertFalse(host.get().isFinishing)
    }
}
