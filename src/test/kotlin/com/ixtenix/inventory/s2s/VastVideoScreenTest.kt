/*
 * Checks the VAST video screen end to end under Robolectric. Each test builds a VAST string whose
 * tracker URLs point at a local backend, loads it through a presenter, and opens the screen from
 * the intent that showAd starts. It then fakes the video surface and advances the main looper and
 * the shadow player in 250 ms steps. Assertions read the backend's request log, the screen's
 * views, and drawn pixels. Every opened screen is recorded, so teardown can stop its ticker before
 * the next test runs.
 */
package com.ixtenix.inventory.s2s

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import com.ixtenix.inventory.s2s.presenters.vast.Communication
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.ixtenix.inventory.barcode.FingerprintPayload
import com.ixtenix.inventory.configuration.ClipConfig
import com.ixtenix.inventory.s2s.presenters.VASTPresenterImpl
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenter
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenterCallback
import com.ixtenix.inventory.s2s.presenters.vast.O7VASTAdActivity
import backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The S2S VAST video screen, opened by its presenter on a VAST made for the run; trackers go to the local backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VastVideoScreenTest {
    private val backend = LocalBackend(0)
    /**
     * Request paths with the "/ads" prefix removed, so assertions can name trackers as "/start",
     * "/complete" and so on. The list is recomputed from the backend on each read, so it also
     * includes hits that arrived late.
     */
    private val hits: List<String> get() = backend.received.map { it.path.removePrefix("/ads") }
    /**
     * Every tracker, error, click and media URL in the test VAST lives under this prefix, which is
     * why hits strips it.
     */
    private val base = backend.baseUrl() + "/ads"
    /**
     * Acts as a FIFO queue. loadAd is expected to store the presenter here, and the test takes it
     * back out with fetchPresenter before calling showAd.
     */
    private val stored = ArrayList<VASTPresenter>()
    private val callback = object : VASTPresenterCallback {
        override fun storePresenter(vastPresenter: VASTPresenter) { stored.add(vastPresenter) }
        override fun fetchPresenter(): VASTPresenter? = stored.removeFirstOrNull()
        override fun runEndCardDelayedClosingRoutine() {}
    }

    /**
     * Every controller that open creates, kept so tearDown can destroy it.
     */
    private val screens = ArrayList<ActivityController<O7VASTAdActivity>>()

    @After fun tearDown() {
        // Destroying the screens stops their tickers, which would otherwise post into later tests.
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /**
     * Builds a 4-second linear inline ad with a tracker for each listed event, including one event
     * name the VAST standard does not define. The media parameter swaps in a different MediaFile
     * element, which the load-failure test uses.
     */
    private fun inline(media: String = "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">$base/clip.mp4</MediaFile>") = """
        <VAST version="3.0"><Ad id="1"><InLine><AdSystem>run</AdSystem><AdTitle>clip</AdTitle>
          <Error>$base/error</Error><Impression>$base/impression</Impression>
          <Creatives><Creative><Linear><Duration>00:00:04</Duration>
            <TrackingEvents>
              ${listOf("creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "pause", "resume", "close", "fullscreen", "unknownEvent")
                .joinToString("") { "<Tracking event=\"$it\">$base/$it</Tracking>" }}
            </TrackingEvents>
            <VideoClicks><ClickThrough>https://advertiser.example/landing</ClickThrough><ClickTracking>$base/click</ClickTracking></VideoClicks>
            <MediaFiles>$media</MediaFiles>
          </Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /**
     * Builds a wrapper that points at uri and adds its own impression and start tracker. The
     * wrapper test expects these to come before the inline ad's entries once they are merged.
     */
    private fun wrapper(uri: String) = """
        <VAST version="3.0"><Ad id="w"><Wrapper><AdSystem>run</AdSystem><VASTAdTagURI>$uri</VASTAdTagURI>
          <Impression>$base/wrapper-impression</Impression>
          <Creatives><Creative><Linear><TrackingEvents><Tracking event="start">$base/wrapper-start</Tracking></TrackingEvents>
          </Linear></Creative></Creatives></Wrapper></Ad></VAST>"""

    /**
     * A plain activity that loads and shows the ad. Its shadow records the intent that opens the
     * video screen.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun presenter(xml: String, closeUponCompletion: Boolean = true) =
        VASTPresenterImpl(xml, callback, null, false, ClipConfig(), closeUponCompletion, FingerprintPayload(), 5, null)

    /** Loads and shows the ad the way the adapter does, then plays the screen that it opened. */
    private fun open(closeUponCompletion: Boolean = true, errorAt: Int = -1): ActivityController<O7VASTAdActivity> {
        // Tells the shadow player the clip lasts 4000 ms and prepares with no delay.
        val info = ShadowMediaPlayer.MediaInfo(4000, 0)
        // With errorAt 500, the shadow player raises an error 500 ms into playback instead of
        // playing to the end.
        if (errorAt >= 0) info.scheduleErrorAtOffset(errorAt, 1, -1004)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$base/clip.mp4"), info)
        // Loading must succeed and hand the presenter to the callback. Otherwise fetchPresenter on
        // the next line returns null and the !! throws.
        assertTrue(presenter(inline(), closeUponCompletion).loadAd(host))
        assertTrue(callback.fetchPresenter()!!.showAd(host))
        val intent: Intent = shadowOf(host).nextStartedActivity
        assertEquals(O7VASTAdActivity::class.java.name, intent.component!!.className)
        // setup drives create, start and resume. Window focus is granted next, as a real device
        // would after showing the window.
        val controller = Robolectric.buildActivity(O7VASTAdActivity::class.java, intent).setup()
        screens.add(controller)
        controller.windowFocusChanged(true)
        // The system creates the video surface.
        val surface = find(controller.get().window.decorView, SurfaceView::class.java)!!
        // Robolectric never creates surfaces by itself, so the test calls surfaceCreated on the
        // fake holder's callbacks.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        return controller
    }

    /**
     * Depth-first search in child order that returns the first view of the type. It returns null
     * if none is found, and the callers' !! turns that into an immediate failure.
     */
    private fun <T> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Saves the screen as target/shots/NAME and checks that the close button shows in its corner. */
    private fun shot(screen: Activity, name: String) {
        val root = screen.window.decorView
        // Drawing into a bitmap only gives real pixels because the class runs in native graphics
        // mode.
        val bmp = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bmp))
        // The path is relative to the working directory of the test run.
        java.io.File("target/shots").mkdirs()
        java.io.FileOutputStream("target/shots/$name").use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val close = find(root, ImageButton::class.java)!!
        val at = IntArray(2).also { close.getLocationInWindow(it) }
        // Samples the pixel 2 px inside the close button's top-left corner. It must be exactly
        // this opaque colour, which fails if the button is missing, hidden or drawn elsewhere.
        assertEquals(0xFFC62828.toInt(), bmp.getPixel(at[0] + 2, at[1] + 2))
    }

    /** Lets the screen's 250 ms ticker and the player run for this long. */
    private fun play(ms: Long) {
        // Whole 250 ms steps only: 5500 gives 22 steps and 1250 gives 5, and any remainder under
        // 250 is dropped. Each step sleeps 260 ms of real time, so real time never falls behind
        // the looper's virtual time.
        repeat((ms / 250).toInt()) {
            Thread.sleep(260)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }

    /**
     * Trackers arrive on other threads, so the helper polls for up to 5 s. It then asserts once
     * and prints the expected and received paths on failure.
     */
    private fun awaitHits(vararg paths: String) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && !hits.containsAll(paths.toList())) Thread.sleep(20)
        assertTrue("expected ${paths.toList()} in $hits", hits.containsAll(paths.toList()))
    }

    @Test fun playsToTheEndFiringEachTrackerOnceThenCloses() {
        val controller = open()
        // 5500 ms runs past the 4000 ms clip. With closeUponCompletion left true, the screen
        // should finish and fire close on its own.
        play(5500)
        awaitHits("/impression", "/creativeView", "/start", "/firstQuartile", "/midpoint", "/thirdQuartile", "/complete", "/close")
        assertTrue(controller.get().isFinishing)
        // Each progress tracker must appear exactly once, which catches a tracker that fires again
        // on a later tick.
        listOf("/start", "/firstQuartile", "/midpoint", "/thirdQuartile", "/complete").forEach {
            assertEquals(it, 1, hits.count { h -> h == it })
        }
        assertFalse(hits.contains("/error"))
    }

    @Test fun countsDownAndHoldsBackUntilTheTemplateAllowsClosingAndClicking() {
        val controller = open(closeUponCompletion = false)
        val screen = controller.get()
        // 4000 ms clip minus 1250 ms played leaves 2750 ms, and the counter is expected to show
        // "03".
        play(1250)
        val counter = find(screen.window.decorView, TextView::class.java)!!
        assertEquals("03", counter.text.toString())
        // Back and taps do nothing until the template enables them.
        screen.onBackPressed()
        // A tap on the first child of the content view, which is the same tap that later performs
        // the click-through.
        screen.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0).performClick() }
        assertFalse(screen.isFinishing)
        // A browser is installed.
        val browser = android.content.ComponentName("browser", "browser.Browser")
        // Registers an https VIEW handler so the ClickThrough intent resolves to an activity.
        shadowOf(screen.packageManager).addActivityIfNotPresent(browser)
        shadowOf(screen.packageManager).addIntentFilterForActivity(browser, android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        // The calls the template would make to allow clicking and closing. Before them, back and
        // taps were ignored.
        screen.enableClick()
        screen.enableCloseButton()
        // Lets the posts queued by the two enable calls run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        shot(screen, "vast.png")
        (screen.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0).performClick()
        awaitHits("/click")
        // The tap sends the click tracker, opens the ClickThrough URL, and finishes the screen.
        assertEquals("https://advertiser.example/landing", shadowOf(screen).nextStartedActivity.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test fun leavingAndComingBackFiresPauseAndResume() {
        val controller = open()
        play(1250)
        // Pausing and resuming the controller mimics leaving the app and coming back mid-play.
        controller.pause()
        awaitHits("/pause")
        controller.resume()
        awaitHits("/resume")
        // The screen was only paused, not finished, so no close tracker is expected.
        assertFalse(hits.contains("/close"))
    }

    @Test fun aPlayerErrorFiresTheErrorTrackerAndCloses() {
        // The error is scheduled at 500 ms, and the 1000 ms of play is enough to reach it.
        val controller = open(errorAt = 500)
        play(1000)
        awaitHits("/error")
        assertTrue(controller.get().isFinishing)
    }

    @Test fun aPlayerErrorIsNotAlsoReportedAsACompletedView() {
        val controller = open(errorAt = 500)
        play(1000)
        awaitHits("/error")
        assertTrue(controller.get().isFinishing)
        // Trackers go out on their own threads; give a wrongly fired one time to arrive.
        Thread.sleep(500)
        assertFalse(hits.toString(), hits.contains("/close"))
    }

    @Test fun wrappersAreFollowedAndTheirTrackersMerged() {
        // The backend serves this byte body at the wrapper's VASTAdTagURI, so loadAd fetches it
        // while following the wrapper.
        backend.files["/ads/wrapped.xml"] = inline().toByteArray()
        val p = presenter(wrapper("$base/wrapped.xml"))
        assertTrue(p.loadAd(host))
        // The parsed model is filed under the presenter's hashCode as a string.
        val model = Communication.getVastModel(p.hashCode().toString())
        assertEquals(listOf("$base/wrapper-impression", "$base/impression"), model.impressions)
        // The wrapper's start tracker comes first and the inline one second.
        assertEquals(listOf("$base/wrapper-start", "$base/start"), model.trackingUrls[o7.org.nexage.sourcekit.vast.model.TRACKING_EVENTS_TYPE.start])
        assertEquals("https://advertiser.example/landing", model.videoClicks.clickThrough)
    }

    @Test fun aLoadFailsOnEndlessWrappersBadXmlOrNoPlayableVideo() {
        // The served wrapper points back at its own URL, so following it never reaches an inline
        // ad.
        backend.files["/ads/wrapped.xml"] = wrapper("$base/wrapped.xml").toByteArray()
        assertFalse(presenter(wrapper("$base/wrapped.xml")).loadAd(host))
        // Truncated XML must fail to parse.
        assertFalse(presenter("<VAST><Ad>").loadAd(host))
        // The only media is video/x-flv, so there is no playable video and the load fails.
        assertFalse(presenter(inline("<MediaFile type=\"video/x-flv\">$base/clip.flv</MediaFile>")).loadAd(host))
        // None of the three failed loads may store a presenter.
        assertTrue(stored.isEmpty())
    }

    @Test fun muteHoldsForTheNextPlayerAndReplayStartsOverWithoutRefiringTrackers() {
        val controller = open(closeUponCompletion = false)
        val screen = controller.get()
        // The ad has played for 500 ms when mute is pressed.
        play(500)
        val buttons = ArrayList<ImageButton>()
        // Collects image buttons in depth-first child order.
        fun collect(v: View) { if (v is ImageButton) buttons.add(v); if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        collect(screen.window.decorView)
        // close, replay, mute: in the order the screen adds them
        val (_, replay, mute) = buttons
        mute.performClick()
        // The screen's private mediaPlayer field, read by reflection. After a replay this returns
        // the new player, which is how the test checks that mute carries over.
        fun player() = shadowOf(O7VASTAdActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(screen) as android.media.MediaPlayer)
        assertEquals(0f, player().leftVolume)
        // 500 + 4000 ms is past the clip's end. closeUponCompletion is false, so the screen stays
        // open.
        play(4000)
        awaitHits("/complete")
        assertFalse(screen.isFinishing)
        screen.enableReplayButton()
        shadowOf(Looper.getMainLooper()).idle()
        val counter = find(screen.window.decorView, TextView::class.java)!!
        // After completion the counter reads "00".
        assertEquals("00", counter.text.toString())
        replay.performClick()
        play(1250)
        // 1250 ms into the replay leaves 2750 ms, which is "03". "02" is also accepted, in case
        // the ticker lands on the other side of a second.
        assertTrue(counter.text.toString(), counter.text.toString() in setOf("02", "03"))
        assertEquals(0f, player().leftVolume)
        // The replay must not send start or complete a second time.
        assertEquals(1, hits.count { it == "/start" })
        assertEquals(1, hits.count { it == "/complete" })
    }
}
