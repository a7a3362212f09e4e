/*
 * Tests the full-page S2S JavaScript bridge by calling its "o7s2s" interface directly, since
 * Robolectric runs no script. A local HttpServer plays the ad server: it records every requested
 * path, answers "/ad" with a minimal VAST, and returns 404 for everything else. A fake Adapter
 * implements the three adapter interfaces and records stored ads, load failures, close events and
 * presenters. The tests check what the bridge exposes to the template, how get hands a response
 * back through successive reads of result, and how storeAd and the video screen report back to the
 * web view.
 */
package com.ixtenix.inventory.s2s.javascript

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.ixtenix.inventory.barcode.FingerprintPayload
import com.ixtenix.inventory.configuration.ClipConfig
import com.ixtenix.inventory.interfaces.O7LoadStatus
import com.ixtenix.inventory.s2s.S2SAdapterEventCallback
import com.ixtenix.inventory.s2s.javascript.S2SBaseJSBridgeImpl.S2SResponseType
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SFullpageAdapterJSInfoProvider
import com.ixtenix.inventory.s2s.presenters.VASTPresenterImpl
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenter
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenterCallback
import com.ixtenix.inventory.s2s.presenters.vast.O7VASTAdActivity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.ixtenix.inventory.utils.O7AdInfo
import com.ixtenix.inventory.utils.PelneFenInfo
import com.ixtenix.inventory.utils.s2s.DeviceSizeProviderImpl
import com.ixtenix.sabretooth.start.AppRunner
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Job 5: a full-page S2S template runs in the bridge's hidden web view as "o7s2s", reads the
 * device, consent and network data, fetches its ad from this machine and hands it back with storeAd.
 * Robolectric runs no JavaScript, so the test makes the template's calls on the registered interface.
 */
@RunWith(RobolectricTestRunner::class)
class S2STemplateBridgeTest {
    private lateinit var server: HttpServer
    /**
     * Reads the port the server actually bound, so it is only valid after setUp.
     */
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val vast = "<VAST version=\"3.0\"><Ad id=\"1\"/></VAST>"
    /**
     * Synchronized because the server's handler adds to it on its own thread while the test reads
     * it.
     */
    private val hits: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @Before fun setUp() {
        // Port 0 lets the system choose a free port on the loopback address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            hits.add(ex.requestURI.path)
            val body = vast.toByteArray()
            // Only "/ad" returns 200 with the VAST body. Other paths get 404, and a length of -1
            // tells HttpServer to send no body.
            if (ex.requestURI.path == "/ad") ex.sendResponseHeaders(200, body.size.toLong()).also { ex.responseBody.write(body) }
            else ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
    }

    @After fun tearDown() = server.stop(0)

    /** The adapter's side, as the full-page adapter answers the bridge. */
    private class Adapter(val activity: Activity) : S2SFullpageAdapterJSInfoProvider, S2SAdapterEventCallback, VASTPresenterCallback {
        val stored = ArrayList<Pair<S2SResponseType, String>>()
        val failures = ArrayList<O7LoadStatus>()
        val closed = ArrayList<Boolean>()
        val presenters = ArrayList<VASTPresenter>()
        override fun storePresenter(vastPresenter: VASTPresenter) { presenters.add(vastPresenter) }
        override fun fetchPresenter() = presenters.removeFirstOrNull()
        override fun runEndCardDelayedClosingRoutine() {}
        override fun getParams() = "{\"placement\":\"clips\"}"
        // The AAID is set to "aaid-1" so the test can see it come back through js.aaid.
        override fun getPelneFenInfo() = PelneFenInfo(activity, O7AdInfo(Handler(Looper.getMainLooper())).apply { ID = "aaid-1" })
        override fun getWeakReferenceActivity() = activity
        override fun getFingerprintPayload() = FingerprintPayload()
        override fun isTestMode() = false
        override fun setJSFingerPrint(fingerPrint: Int) {}
        // Where storeAd ends up. The tests count these entries to tell a stored ad from a rejected
        // one.
        override fun setAdResponseAndType(responseType: S2SResponseType, adResponse: String) { stored.add(responseType to adResponse) }
        override fun setCloseUponCompletion(closeUponCompletion: Boolean) {}
        override fun setCloseButtonDelayedSeconds(closeButtonDelayedSeconds: Int) {}
        override fun showEndCard(endCardAdm: String) {}
        override fun adLoadFailed(message: String, loadStatus: O7LoadStatus) { failures.add(loadStatus) }
        override fun isTimeoutCalled() = false
        override fun adClosed(isCloseButton: Boolean) { closed.add(isCloseButton) }
    }

    /**
     * Alternates a 20 ms sleep with 20 ms of main-looper time until done holds or 5 s pass, then
     * asserts done. This lets background fetches both finish and post their results.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(done())
    }

    @Test fun theTemplateReadsTheDeviceFetchesItsAdAndStoresIt() {
        val activity = AppRunner().activity
        val adapter = Adapter(activity)
        // The last constructor argument is true here, and the test expects isRewarded to be true.
        // The other tests pass false.
        val bridge = S2SFullpageJSBridgeImpl(adapter, adapter, Handler(Looper.getMainLooper()), ClipConfig().apply { clientCountryCode = "SI" },
            activity.applicationContext, DeviceSizeProviderImpl(activity), true)
        bridge.execJS(activity.applicationContext, "<script>o7s2s.get(url, 'adArrived')</script>")
        // execJS posts the page load to the main looper, and the web view only exists after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle()
        val webView: WebView = bridge.webView
        assertEquals("<script>o7s2s.get(url, 'adArrived')</script>", shadowOf(webView).lastLoadDataWithBaseURL.data)
        // The registered interface is the bridge object itself, so its methods can be called just
        // as the template would call them.
        val js = shadowOf(webView).getJavascriptInterface("o7s2s") as S2SFullpageJSBridgeImpl

        // device, consent and network data
        val metrics = activity.resources.displayMetrics
        assertEquals(103, js.version)
        // Screen width in dp is pixel width divided by density, truncated: 720 px at density 2.0
        // gives 360.
        assertEquals((metrics.widthPixels / metrics.density).toInt(), js.screenWidth())
        assertEquals(metrics.density, js.dpi())
        assertEquals(activity.packageName, js.packageName)
        assertEquals("aaid-1", js.aaid)
        assertEquals("SI", js.countryCode)
        assertEquals("{\"placement\":\"clips\"}", js.params)
        assertTrue(js.isRewarded)
        // Consent values are compared with the adapter's PelneFenInfo rather than fixed values, so
        // the test holds whatever the device data says.
        assertEquals(js.isUserSubjectToGdpr, adapter.pelneFenInfo.isGdprCountry)
        assertEquals(js.canTrackUserWithAdNetwork("s2s"), adapter.pelneFenInfo.getRegulationState("s2s") == "passed")

        // the ad request goes out; the template reads status, headers and body, then stores the ad
        js.get("$base/ad", "adArrived")
        idleUntil { shadowOf(webView).lastLoadedUrl == "javascript:adArrived();" }
        // Each read of result returns the next part of the response: status line, then headers,
        // then body.
        assertEquals("HTTP/1.1 200 OK", js.result)
        // The headers carry the body length. The VAST is ASCII, so its character count equals its
        // byte count.
        assertTrue(js.result.contains("${vast.length}"))
        assertEquals(vast, js.result)
        js.storeAd("VAST", vast)
        assertEquals(listOf(S2SResponseType.VAST to vast), adapter.stored)
        assertTrue(adapter.failures.isEmpty())

        // no ad: the results read O7ERROR and the load fails; an unknown kind fails too
        js.get("$base/none", "noAd")
        idleUntil { shadowOf(webView).lastLoadedUrl == "javascript:noAd();" }
        assertEquals("HTTP/1.1 404 Not Found", js.result)
        // The second read gives "O7ERROR" in place of the missing body.
        assertEquals("O7ERROR", js.result)
        js.storeAd("BANNER", vast)
        // Two failures, each OTHER: one from the ad that did not arrive and one from the unknown
        // "BANNER" kind. Neither adds to stored.
        assertEquals(listOf(O7LoadStatus.OTHER, O7LoadStatus.OTHER), adapter.failures)
        assertEquals(1, adapter.stored.size)
    }

    @Test fun theTemplateReadsTheIabConsentOfTheDefaultPreferencesOnly() {
        val activity = AppRunner().activity
        val adapter = Adapter(activity)
        val js = S2SFullpageJSBridgeImpl(adapter, adapter, Handler(Looper.getMainLooper()), ClipConfig(),
            activity.applicationContext, DeviceSizeProviderImpl(activity), false)
        val defaults = "${activity.packageName}_preferences"
        // commit writes synchronously, so getPref sees the value straight away.
        activity.getSharedPreferences(defaults, Context.MODE_PRIVATE).edit().putString("IABUSPrivacy_String", "1YNN").commit()
        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("cC", "SI").commit()
        // Only the package's default preferences file is readable. The same lookup on another file
        // returns null even though the key is there.
        assertEquals("1YNN", js.getPref(defaults, "IABUSPrivacy_String"))
        assertNull(js.getPref("prefs", "cC"))
    }

    private fun <T> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test fun theFullPageTemplateDrivesTheVideoScreenOfItsAd() {
        val activity = AppRunner().activity
        val adapter = Adapter(activity)
        val bridge = S2SFullpageJSBridgeImpl(adapter, adapter, Handler(Looper.getMainLooper()), ClipConfig(),
            activity.applicationContext, DeviceSizeProviderImpl(activity), false)
        // An empty page is enough to create the web view and register the interface.
        bridge.execJS(activity.applicationContext, "<script></script>")
        shadowOf(Looper.getMainLooper()).idle()
        val webView: WebView = bridge.webView
        val js = shadowOf(webView).getJavascriptInterface("o7s2s") as S2SFullpageJSBridgeImpl
        // Registers the clip's duration so the shadow player can prepare the media URL from the
        // VAST below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$base/clip.mp4"), ShadowMediaPlayer.MediaInfo(4000, 0))
        js.storeAd("VAST", """<VAST version="3.0"><Ad id="1"><InLine><AdSystem>run</AdSystem><AdTitle>clip</AdTitle>
            <Impression>$base/impression</Impression><Creatives><Creative><Linear><Duration>00:00:04</Duration>
            <TrackingEvents><Tracking event="close">$base/close</Tracking></TrackingEvents>
            <MediaFiles><MediaFile type="video/mp4" width="640" height="360">$base/clip.mp4</MediaFile></MediaFiles>
            </Linear></Creative></Creatives></InLine></Ad></VAST>""")

        // the full-page adapter opens the stored VAST on the video screen, with this bridge
        val presenter = VASTPresenterImpl(adapter.stored.single().second, adapter, bridge, false, ClipConfig(), false, FingerprintPayload(), 0, null)
        // The bridge is passed to the presenter, so the video screen reports its events to this
        // web view.
        assertTrue(presenter.loadAd(activity))
        assertTrue(adapter.fetchPresenter()!!.showAd(activity))
        // Showing the ad starts the video screen. It is built from that intent and given window
        // focus.
        val screen = Robolectric.buildActivity(O7VASTAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup().windowFocusChanged(true).get()
        // the screen tells the template what it does
        assertEquals("javascript:impression();", shadowOf(webView).lastLoadedUrl)
        val surface = find(screen.window.decorView, SurfaceView::class.java)!!
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }

        // the template shows the close button, then closes the screen; the ad is closed once the template finishes
        val close = find(screen.window.decorView, ImageButton::class.java)!!
        // The close button starts hidden until the template enables it.
        assertEquals(View.GONE, close.visibility)
        js.enableCloseButton()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, close.visibility)
        js.close()
        // js.close finishes the screen at once. The idle below then delivers close() to the
        // template.
        assertTrue(screen.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:close();", shadowOf(webView).lastLoadedUrl)
        // The close tracker reaches the server. The 404 reply does not matter, because the handler
        // records the path first.
        idleUntil { hits.contains("/close") }
        js.finish()
        // After finish, three seconds of looper time let the delayed close report reach the
        // adapter. It must come exactly once, with false because the close button was not the
        // cause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(false), adapter.closed)
    }
}
