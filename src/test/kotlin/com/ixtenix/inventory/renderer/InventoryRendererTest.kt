/*
 * Runs the in-house renderer under Robolectric with native graphics, in both its forms.
 * InventoryRendererStandalone returns a banner view that the test places in the host activity.
 * InventoryRendererFullscreen starts O7InventoryRendererActivity, which the test builds from the
 * intent the host recorded. Each renderer gets a plugin list, either MraidPlugin or VastPlugin,
 * and the one listener, which appends a word to events for each callback, so the tests assert on
 * that list. The MRAID tests drive the web view client by hand and read the renderer's JavaScript
 * answers from the shadow's last loaded URL, while the VAST test serves its video and trackers
 * from a LocalBackend.
 */
package com.ixtenix.inventory.renderer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixtenix.inventory.renderer.inventory.fullscreen.InventoryRendererFullscreen
import com.ixtenix.inventory.renderer.inventory.fullscreen.O7InventoryRendererActivity
import com.ixtenix.inventory.renderer.inventory.standalone.InventoryRendererStandalone
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser
import com.ixtenix.inventory.renderer.plugins.O7Plugin
import com.ixtenix.inventory.renderer.plugins.impl.mraid.MraidPlugin
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidSettings
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettingsHelperImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import com.ixtenix.inventory.renderer.plugins.impl.vast.VastPlugin
import backend.LocalBackend
import java.time.Duration
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** The in-house renderer set up as O7InventoryRendererAdapter sets it up, on an MRAID creative made for the run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InventoryRendererTest {
    /**
     * A new list for each test, because JUnit makes a new instance per test. Order matters where a
     * test compares the whole list, as with listOf("loaded").
     */
    private val events = ArrayList<String>()
    /**
     * The failure callbacks keep their message after a colon, so an unexpected failure shows up in
     * the events string that several assertions print.
     */
    private val listener = object : O7InventoryRendererListener {
        override fun onClicked() { events.add("clicked") }
        override fun onClosed() { events.add("closed") }
        override fun onCompleted() { events.add("completed") }
        override fun onLoadFailed(error: String?) { events.add("loadFailed:$error") }
        override fun onLoaded() { events.add("loaded") }
        override fun onShowFailed(error: String?) { events.add("showFailed:$error") }
        override fun onShown() { events.add("shown") }
    }
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val creative = "<div id=\"ad\" style=\"background:#2E7D32;height:50px\" onclick=\"mraid.open('https://advertiser.example/')\">Play now</div>"

    /**
     * Runs the main-looper tasks that fall due within the next 100 ms of Robolectric's clock,
     * without waiting that long in real time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * A depth-first search in child order that returns the first view of the type, the root
     * included. In the interstitial test, the first ImageView found is therefore the one taken as
     * the close button.
     */
    private fun <T> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The page finished loading, as the web view reports it. */
    private fun pageLoaded(web: WebView) {
        // Robolectric's web view does not run the page, so the test calls onPageFinished itself,
        // with the base URL the renderer loads its page under.
        shadowOf(web).webViewClient.onPageFinished(web, "https://ads.example/")
        idle()
    }

    @Test fun aBannerShowsInlineAndItsMraidCallsAreCarriedOut() {
        val renderer = InventoryRendererStandalone(mutableListOf<O7Plugin>(MraidPlugin(MraidSettings(MraidPlacement.INLINE))), listener, host, false)
        renderer.loadContent(host, creative)
        // Loading an HTML creative reports loaded before loadContent returns, with no idling, and
        // nothing else has been reported yet.
        assertEquals(listOf("loaded"), events)
        val view = renderer.show(host)!!
        host.setContentView(view)
        idle()
        val web = find(view, WebView::class.java)!!
        val page = shadowOf(web).lastLoadDataWithBaseURL
        assertEquals("https://ads.example/", page.baseUrl)
        assertTrue(page.data, page.data.contains("<script src=\"mraid.js\"></script>") && page.data.contains(creative))
        // mraid.js is served from memory when the page asks for it.
        val js = shadowOf(web).webViewClient.shouldInterceptRequest(web, "https://ads.example/mraid.js")!!
        assertTrue(js.data.bufferedReader().readText().contains("mraid.fireReadyEvent = function"))
        pageLoaded(web)
        // Once the page has finished, the renderer fires the MRAID ready event through a
        // javascript: URL and reports shown.
        assertEquals("javascript:mraid.fireReadyEvent();", shadowOf(web).lastLoadedUrl)
        assertTrue(events.toString(), events.contains("shown"))
        // mraid.open goes to the in-app browser and counts as a click.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mraid://open?url=https%3A%2F%2Fadvertiser.example%2F"))
        val started = shadowOf(host).nextStartedActivity
        assertEquals(MraidInternalBrowser::class.java.name, started.component!!.className)
        assertEquals("https://advertiser.example/", started.getStringExtra("OPEN_URL_KEY"))
        assertTrue(events.contains("clicked"))
        // A bad call is answered with an error event.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mraid://resize?width=wide&height=50&offsetX=0&offsetY=0")
        assertEquals("javascript:window.mraid.fireErrorEvent(\"Invalid numeric parameter: wide\", \"resize\")", shadowOf(web).lastLoadedUrl)
    }

    @Test fun anHtmlInterstitialShowsInItsOwnActivityAndItsCloseButtonEndsIt() {
        // With showCloseButtonAfter set to "0", the close button is visible once the page has
        // loaded. "bid-7" travels to the screen under intentPlacementIdExtraString.
        val renderer = InventoryRendererFullscreen(mutableListOf<O7Plugin>(MraidPlugin(MraidSettings(MraidPlacement.INTERSTITIAL))),
            listener, host, "bid-7", false, mapOf<String, Any>("showCloseButtonAfter" to "0"))
        renderer.loadContent(host, creative)
        // show draws nothing here; it only starts O7InventoryRendererActivity, which the test must
        // build from the recorded intent.
        renderer.show(host)
        val intent: Intent = shadowOf(host).nextStartedActivity
        assertEquals("bid-7", intent.getStringExtra("intentPlacementIdExtraString"))
        val screen = Robolectric.buildActivity(O7InventoryRendererActivity::class.java, intent).setup().get()
        val web = find(screen.window.decorView, WebView::class.java)!!
        pageLoaded(web)
        assertTrue(events.toString(), events.containsAll(listOf("loaded", "shown")))
        val close = find(screen.window.decorView, ImageView::class.java)!!
        assertEquals(View.VISIBLE, close.visibility)
        // The screenshot is taken before the click, while the screen is still up.
        shot(screen, close, "mraid.png")
        // A click on close both reports closed to the listener and finishes the renderer activity.
        close.performClick()
        idle()
        assertTrue(events.contains("closed"))
        assertTrue(screen.isFinishing)
    }

    /** Saves the screen as target/shots/NAME and checks that the close button shows in it. */
    private fun shot(screen: Activity, close: View, name: String) {
        val root = screen.window.decorView
        // The bitmap takes the decor view's laid-out size, so the screen must already be set up; a
        // zero width or height would make createBitmap throw.
        val bmp = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bmp))
        // The PNG goes under target/shots, relative to the working directory, and the folder is
        // created first if it is missing.
        java.io.File("target/shots").mkdirs()
        java.io.FileOutputStream("target/shots/$name").use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val at = IntArray(2).also { close.getLocationInWindow(it) }
        // Samples the pixel 2 px right of and 2 px below the close button's top-left corner in the
        // window and requires that exact opaque color; the bitmap holds real pixels only because
        // of the NATIVE graphics mode.
        assertEquals(0xFFC62828.toInt(), bmp.getPixel(at[0] + 2, at[1] + 2))
    }

    @Test fun aVastVideoIsFetchedFromThisMachinePlayedAndTracked() {
        // The video and the trackers are on the local backend.
        val backend = LocalBackend(0).apply { files["/ads/clip.mp4"] = ByteArray(2048) { 7 } }
        // Request paths in arrival order with the /ads prefix removed, so they compare directly
        // with the tracker names below.
        fun hits() = backend.received.map { it.path.removePrefix("/ads") }
        try {
            val base = backend.baseUrl() + "/ads"
            // One inline ad with a 4-second linear creative, an impression, five progress trackers
            // and a single mp4 file, all served from the backend; the click-through URL is never
            // requested.
            val vast = """<VAST version="3.0"><Ad id="v"><InLine><Impression>$base/impression</Impression>
                <Creatives><Creative><Linear><Duration>00:00:04</Duration><TrackingEvents>
                ${listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete").joinToString("") { "<Tracking event=\"$it\">$base/$it</Tracking>" }}
                </TrackingEvents><VideoClicks><ClickThrough>https://advertiser.example/</ClickThrough></VideoClicks>
                <MediaFiles><MediaFile type="video/mp4" width="320" height="480">$base/clip.mp4</MediaFile></MediaFiles>
                </Linear></Creative></Creatives></InLine></Ad></VAST>"""
            // Every shadow MediaPlayer reports 4000 ms of media with no preparation delay, which
            // matches the <Duration> of 00:00:04.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
            val renderer = InventoryRendererFullscreen(mutableListOf<O7Plugin>(VastPlugin()), listener, host, "bid-v", true, null as Map<String, Any>?)
            renderer.loadContent(host, vast)
            // Parsing, the pick and the download run off the main thread.
            val end = System.currentTimeMillis() + 10000
            // Real sleeps give the background threads time to run, while idle() drains whatever
            // they post to the main looper. The loop gives up after 10 s and leaves the assertion
            // to print the events.
            while (!events.contains("loaded") && System.currentTimeMillis() < end) { Thread.sleep(50); idle() }
            assertEquals(listOf("loaded"), events)
            // loaded is reported only once the clip has been requested from the backend.
            assertTrue(hits().contains("/clip.mp4"))
            renderer.show(host)
            val screen = Robolectric.buildActivity(O7InventoryRendererActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // Twenty-four rounds of 250 ms advance both real time and the looper clock by 6 s,
            // past the 4 s clip, so every quartile and the completion are reached.
            repeat(24) { Thread.sleep(250); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }
            val want = listOf("/impression", "/start", "/firstQuartile", "/midpoint", "/thirdQuartile", "/complete")
            val stop = System.currentTimeMillis() + 5000
            // The trackers are sent from other threads, so the test polls the backend for up to 5
            // s for all six paths.
            while (!hits().containsAll(want) && System.currentTimeMillis() < stop) Thread.sleep(50)
            assertTrue(hits().toString(), hits().containsAll(want))
            assertTrue(events.toString(), events.containsAll(listOf("shown", "completed")))
            assertNotNull(screen)
        } finally {
            // The backend is stopped even when an assertion fails, so it does not keep serving
            // after this test.
            backend.stop()
        }
    }

    /** An inline MRAID banner shown 150 px high over the host's content, its page loaded. */
    private fun inlineBanner(): View {
        val renderer = InventoryRendererStandalone(mutableListOf<O7Plugin>(MraidPlugin(MraidSettings(MraidPlacement.INLINE))), listener, host, false)
        renderer.loadContent(host, creative)
        val banner = renderer.show(host)!!
        // Added alongside the host's content rather than replacing it, so the views that expand
        // and resize add later show up as the last child of this same FrameLayout.
        host.findViewById<FrameLayout>(android.R.id.content).addView(banner, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150))
        idle()
        pageLoaded(find(banner, WebView::class.java)!!)
        return banner
    }

    @Test fun aBannerExpandsOverTheScreenClosesBackAndResizesOnlyWithinIt() {
        val banner = inlineBanner()
        val content = host.findViewById<FrameLayout>(android.R.id.content)
        val web = find(banner, WebView::class.java)!!
        val client = shadowOf(web).webViewClient
        // The calls as mraid.js sends them.
        client.shouldOverrideUrlLoading(web, "mraid://expand?shouldUseCustomClose=false")
        idle()
        // substringBefore(";") keeps only the state change event, ignoring whatever the renderer
        // appends after it in the same javascript: URL.
        assertEquals("javascript:mraid.fireStateChangeEvent(\"expanded\")", shadowOf(web).lastLoadedUrl.substringBefore(";"))
        // Expanding moves the same WebView into a new container, added as the last child of
        // content, together with a visible close ImageView.
        val expanded = content.getChildAt(content.childCount - 1) as ViewGroup
        assertTrue(find(expanded, WebView::class.java) === web)
        assertEquals(View.VISIBLE, find(expanded, ImageView::class.java)!!.visibility)
        client.shouldOverrideUrlLoading(web, "mraid://close")
        idle()
        // Closing puts the same WebView back inside the banner and returns the state to default.
        assertTrue(find(banner, WebView::class.java) === web)
        assertEquals("javascript:mraid.fireStateChangeEvent(\"default\")", shadowOf(web).lastLoadedUrl.substringBefore(";"))
        // A width of 5000 px with allowOffscreen=false does not fit, so the renderer answers with
        // an error event and no state change.
        client.shouldOverrideUrlLoading(web, "mraid://resize?width=5000&height=250&offsetX=0&offsetY=0&customClosePosition=top-right&allowOffscreen=false")
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.startsWith("javascript:window.mraid.fireErrorEvent(\"Ad resized out of bounds"))
        // 300 by 250 with allowOffscreen=true is accepted and reported as resized.
        client.shouldOverrideUrlLoading(web, "mraid://resize?width=300&height=250&offsetX=0&offsetY=0&customClosePosition=top-left&allowOffscreen=true")
        idle()
        assertEquals("javascript:mraid.fireStateChangeEvent(\"resized\")", shadowOf(web).lastLoadedUrl.substringBefore(";"))
    }

    @Test fun aResizedBannerKeepsItsImagelessCloseWhenTheCreativeSetsCustomClose() {
        val web = find(inlineBanner(), WebView::class.java)!!
        val content = host.findViewById<FrameLayout>(android.R.id.content)
        val client = shadowOf(web).webViewClient
        client.shouldOverrideUrlLoading(web, "mraid://resize?width=300&height=250&offsetX=0&offsetY=0&customClosePosition=top-left&allowOffscreen=true")
        idle()
        val resized = content.getChildAt(content.childCount - 1) as ViewGroup
        assertTrue(find(resized, WebView::class.java) === web)
        // The resized container's close ImageView carries no drawable, because the creative has
        // set custom close.
        assertNull(find(resized, ImageView::class.java)!!.drawable)
        // mraid.setExpandProperties({useCustomClose: false}) sends this while the ad is resized.
        client.shouldOverrideUrlLoading(web, "mraid://useCustomClose?useCustomClose=false")
        idle()
        // The useCustomClose=false call that arrives while the ad is resized still puts no image
        // back.
        assertNull(find(resized, ImageView::class.java)!!.drawable)
    }

    @Test fun aPluginSettingTimerOfZeroSecondsStillRunsItsAction() {
        var ran = false
        // A zero-second timer runs the action before startTimerForRunnable returns, since ran is
        // checked straight away without any wait.
        PluginEventSettingsHelperImpl(PluginEventSettings()).startTimerForRunnable(0) { ran = true }
        assertTrue(ran)
    }

    @Test fun aPluginSettingTimerEndsItsThreadOnceItHasRun() {
        val ranOn = ArrayBlockingQueue<Thread>(1)
        // A one-second timer runs the action on another thread, and the queue hands that thread to
        // the test.
        PluginEventSettingsHelperImpl(PluginEventSettings()).startTimerForRunnable(1) { ranOn.add(Thread.currentThread()) }
        // poll waits at most 5 s; a null result fails right here, at !!.
        val thread = ranOn.poll(5, TimeUnit.SECONDS)!!
        // After a join of up to 2 s the thread must have ended, so the helper does not keep its
        // thread alive once the action has run.
        thread.join(2000)
        assertFalse(thread.isAlive)
    }
}
