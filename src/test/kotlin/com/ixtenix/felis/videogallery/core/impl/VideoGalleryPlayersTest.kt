/*
 * Tests the gallery's two video players, the YouTube one and the one that hands a URL to another
 * app, on a plain resumed FragmentActivity. Each player opens its URL with a started intent. When
 * the activity is left and resumed again, the player reports the return to its tracker and its
 * exit callback. RecordingTracker keeps the checked tracker calls as short strings, and
 * leaveAndComeBack drives the activity through pause, stop, start and resume.
 */
package com.ixtenix.felis.videogallery.core.impl

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.ixtenix.felis.videogallery.core.tracker.CloseListener
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Records what the players tell the gallery's tracker. */
private class RecordingTracker : VideoGalleryTracker {
    /**
     * Only the start, close, external and exit callbacks are recorded; the others do nothing, so
     * their calls leave the expected lists unchanged.
     */
    val calls = ArrayList<String>()
    override fun observeLifecycle(lifecycle: Lifecycle) {}
    override fun onVideoStart(sourceId: String?, videoSource: VideoGalleryTracker.VideoSource?, title: String?) { calls.add("start $sourceId ${videoSource?.value}") }
    override fun onVideoPause(videoId: String, oldState: String) {}
    override fun onScreenOpen(currentScreen: VideoGalleryTracker.Screen) {}
    override fun onVideoOpen(adPosition: String) {}
    override fun onVideoClose(videoId: String) { calls.add("close $videoId") }
    override fun onAdClick(videoId: String) {}
    override fun onExternalOpen(mode: String?, type: VideoGalleryTracker.PlayerType, url: String?) { calls.add("external $mode $type") }
    override fun onGalleryExit() { calls.add("exit") }
    override fun onBeforeComplete(duration: Double, playHead: Double) {}
    /**
     * Returns an empty name; no test here reads it.
     */
    override fun reasonName(finishReason: VideoGalleryTracker.CloseReason) = ""
    override fun trackEvent(onCloseListener: CloseListener) {}
    override fun trackAd(adType: String, videoId: String) {}
    override fun trackLocation(duration: Double, playHead: Double) {}
    override fun trackPlayback(videoId: String, code: String?, message: String?) {}
    override fun trackError(videoId: String) {}
    override fun trackFlag(isAutoPlay: Boolean) {}
    override fun trackCode(index: Int, videoId: String) {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoGalleryPlayersTest {
    /**
     * setup() creates, starts and resumes the activity, so it is already resumed when a player
     * starts observing it.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = controller.get()
    private val tracker = RecordingTracker()

    /**
     * Pause and stop, then start and resume: the final resume is what the players treat as the
     * user coming back.
     */
    private fun leaveAndComeBack() {
        controller.pause().stop()
        controller.start().resume()
    }

    @Test
    fun youTubeTakesOnlyYouTubeUrlsAndEndsTheVideoOnReturn() {
        val youTube = VideoGalleryYouTube(activity, tracker)
        // Both youtube.com watch links and youtu.be short links are accepted, while other hosts
        // are refused.
        assertTrue(youTube.isSupportedUrl("https://www.youtube.com/watch?v=abc"))
        assertTrue(youTube.isSupportedUrl("https://youtu.be/abc"))
        assertFalse(youTube.isSupportedUrl("https://example.com/video"))
        val exits = ArrayList<String>()
        youTube.openVideo("https://youtu.be/abc", "gallery") { exits.add(it) }
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // The activity was resumed when the observer was added: that resume is not a return.
        assertEquals(listOf("start gallery youtube"), tracker.calls)
        assertEquals(emptyList<String>(), exits)
        leaveAndComeBack()
        assertEquals(listOf("start gallery youtube", "close gallery"), tracker.calls)
        assertEquals(listOf("gallery"), exits)
        leaveAndComeBack()
        // A second return does not call the exit callback again: it runs once per openVideo.
        assertEquals(1, exits.size)
    }

    @Test
    fun anotherAppTakesAnyUrlButTheAppsOwnAndExitsTheGalleryOnReturn() {
        val external = VideoGalleryExternal(activity, tracker)
        assertTrue(external.isSupportedUrl("market://details?id=com.example"))
        // The app's own o7internal scheme is refused, while a market link is accepted.
        assertFalse(external.isSupportedUrl("o7internal://videogallery/jw/player"))
        val exits = ArrayList<String>()
        external.openVideo("market://details?id=com.example", "menu") { exits.add(it) }
        assertEquals("market://details?id=com.example", shadowOf(activity).nextStartedActivity.dataString)
        leaveAndComeBack()
        // On return the external player has recorded the open and then the exit of the whole
        // gallery, and the callback gets the origin menu.
        assertEquals(listOf("external menu ExternalApp", "exit"), tracker.calls)
        assertEquals(listOf("menu"), exits)
    }
}
