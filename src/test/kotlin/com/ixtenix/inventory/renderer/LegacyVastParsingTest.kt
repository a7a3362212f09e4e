/*
 * Checks VastXmlContentParser, VastCreativePicker and VastEventTracker against VAST documents
 * built in the test. Wrapper targets and tracker URLs are served by a LocalBackend under /ads.
 * parse turns the parser's asynchronous callback into a blocking call that yields either a
 * response or an error message, and the picker then works on that response. The tracker runs on
 * AsyncRunnableExecutor's shared instance, so its requests are awaited by polling the backend's
 * request log. Each test instance gets its own backend, stopped after the test.
 */
package com.ixtenix.inventory.renderer

import org.robolectric.RuntimeEnvironment
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.VastXmlContentParser
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.VastXmlContentParserCallback
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.TrackingEvent
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastResponse
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker.VastCreativePicker
import com.ixtenix.inventory.renderer.plugins.impl.vast.player.events.VastEventTracker
import com.ixtenix.inventory.renderer.plugins.utils.AsyncRunnableExecutor
import backend.LocalBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The legacy VAST plugin's parsing: wrappers from this machine, merging, the media pick and its trackers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LegacyVastParsingTest {
    /**
     * Created together with the test instance; base is declared after it because it reads the
     * backend's address.
     */
    private val backend = LocalBackend(0)
    private val hits: List<String> get() = backend.received.map { it.path.removePrefix("/ads") }
    private val base = backend.baseUrl() + "/ads"

    /** A page served at [path] (under /ads). */
    private operator fun LocalBackend.set(path: String, page: String) { files["/ads$path"] = page.toByteArray() }

    @After fun tearDown() = backend.stop()

    /**
     * Holds three media files: 3840x2160, 480x320, and a 470x320 one whose URL is only a space.
     * The duration 00:01:05 is 65 s, and the impression and the 480x320 URL use CDATA, so both
     * text forms are read.
     */
    private fun inline() = """<VAST version="3.0"><Ad id="a"><InLine><Impression><![CDATA[$base/imp]]></Impression><Error>$base/err</Error>
        <Creatives><Creative><Linear><Duration>00:01:05</Duration>
          <TrackingEvents><Tracking event="start">$base/start</Tracking><Tracking event="complete">$base/complete</Tracking></TrackingEvents>
          <VideoClicks><ClickThrough>https://advertiser.example/</ClickThrough><ClickTracking>$base/click</ClickTracking></VideoClicks>
          <MediaFiles>
            <MediaFile type="video/mp4" width="3840" height="2160">$base/huge.mp4</MediaFile>
            <MediaFile type="video/mp4" width="480" height="320"><![CDATA[$base/fit.mp4]]></MediaFile>
            <MediaFile type="video/mp4" width="470" height="320"> </MediaFile>
          </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    /**
     * Each wrapper adds its own impression and start tracker and points to next, under base.
     */
    private fun wrapper(next: String) = """<VAST version="3.0"><Ad id="w"><Wrapper><VASTAdTagURI>$base$next</VASTAdTagURI>
        <Impression>$base/w-imp</Impression><Creatives><Creative><Linear><TrackingEvents>
        <Tracking event="start">$base/w-start</Tracking></TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>"""

    private fun parse(xml: String): Pair<VastResponse?, String?> {
        // Completed from whichever callback fires; get waits at most 10 s and throws on timeout
        // rather than returning.
        val result = CompletableFuture<Pair<VastResponse?, String?>>()
        VastXmlContentParser().parseDataAsync(xml, object : VastXmlContentParserCallback {
            override fun onParsingComplete(vastResponse: VastResponse) { result.complete(vastResponse to null) }
            override fun onParsingError(error: String) { result.complete(null to error) }
        })
        return result.get(10, TimeUnit.SECONDS)
    }

    @Test fun aWrapperChainIsFollowedAndMergedIntoTheInlineAd() {
        backend["/w2.xml"] = inline()
        backend["/w1.xml"] = wrapper("/w2.xml")
        // The chain runs outer wrapper, then /w1.xml, then the inline /w2.xml. The inline keeps
        // its own URL first, followed by one w-imp and one w-start for each of the two wrapper
        // levels, three entries in each list.
        val response = parse(wrapper("/w1.xml")).first!!
        val inline = response.ads[0].vastInline
        assertEquals(listOf("$base/imp", "$base/w-imp", "$base/w-imp"), inline.impressionUrls)
        val linear = inline.creatives[0].linear
        assertEquals(listOf("$base/start", "$base/w-start", "$base/w-start"), linear.trackingEventUrls[TrackingEvent.START])
    }

    @Test fun parsingFailsPastFiveWrapperLevelsOrWithoutAVastTag() {
        // Eight wrappers in a row, the outer one plus /l1.xml to /l7.xml, come before the inline
        // at /l8.xml. A chain that long ends in "No ad present" instead of the inline ad, and a
        // document with no VAST element fails with a message of its own.
        for (i in 1..7) backend["/l$i.xml"] = wrapper("/l${i + 1}.xml")
        backend["/l8.xml"] = inline()
        assertEquals("No ad present", parse(wrapper("/l1.xml")).second)
        assertEquals("Vast content missing VAST tag", parse("<html/>").second)
    }

    @Test fun errorUrlsOfTheWrapperAndOfTheResponseAreKept() {
        // An Error placed before the Ad in the wrapped document ends up in the response's
        // errorUrls. The inline's own Error and the wrapper's Error are merged into the inline ad,
        // inline first.
        backend["/w1.xml"] = inline().replace("<Ad id=\"a\">", "<Error>$base/v-err</Error><Ad id=\"a\">")
        val response = parse(wrapper("/w1.xml").replace("<Impression>", "<Error>$base/w-err</Error><Impression>")).first!!
        assertEquals(listOf("$base/v-err"), response.errorUrls)
        assertEquals(listOf("$base/err", "$base/w-err"), response.ads[0].vastInline.errorUrls)
    }

    @Test fun aDurationWithMillisecondsIsReadInWholeSeconds() {
        // 00:01:05.250 still yields 65 whole seconds; the milliseconds do not change the count.
        val response = parse(inline().replace("00:01:05", "00:01:05.250")).first!!
        val config = VastCreativePicker(RuntimeEnvironment.getApplication()).pickVastMediaConfigFromVastResponse(response)!!
        assertEquals(65, config.durationSeconds)
    }

    @Test fun thePickTakesTheValidMediaClosestToTheScreenAndItsTrackersFire() {
        // The file with a blank URL is not valid, and the 480x320 file is picked over the
        // 3840x2160 one; the duration again comes out as 65.
        val config = VastCreativePicker(RuntimeEnvironment.getApplication()).pickVastMediaConfigFromVastResponse(parse(inline()).first!!)!!
        assertEquals("$base/fit.mp4", config.mediaFile.url)
        assertEquals(65, config.durationSeconds)
        val tracker = VastEventTracker(config, AsyncRunnableExecutor.getInstance())
        // Each tracker call requests its URLs in the background. The click is sent to the
        // ClickTracking URL, so the loop polls for up to 5 s for start, click and complete.
        tracker.onVideoStarted()
        tracker.onVideoClicked()
        tracker.onVideoCompleted()
        val end = System.currentTimeMillis() + 5000
        val want = listOf("/start", "/click", "/complete")
        while (!hits.containsAll(want) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("$hits", hits.containsAll(want))
        // Without impressions no media is valid.
        assertNull(VastCreativePicker(RuntimeEnvironment.getApplication())
            .pickVastMediaConfigFromVastResponse(parse(inline().replace(Regex("<Impression>.*?</Impression>"), "")).first!!))
    }
}
