/*
 * Checks the gallery tracker's session bookkeeping. Every tracker is built on the same
 * FelisVideoGalleryCore preferences, so a second tracker sees what the first one saved, as a new
 * run of the app would. RecordingAnalytics keeps each event as its id followed by its params list,
 * which is the form the assertions compare.
 */
package com.ixtenix.felis.videogallery.core.tracker

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import analytics.Analytics
import events.PurchaseEvent
import events.VideoGalleryAnalyticsEvent
import json.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Keeps the gallery's analytics events, as "eventId[params]". */
private class RecordingAnalytics : Analytics {
    val events = ArrayList<String>()
    override fun trackPurchase(event: PurchaseEvent) {}
    override fun track(event: Any) {
        // Every tracked event here must be a gallery event; any other type fails the cast and the
        // test.
        val e = event as VideoGalleryAnalyticsEvent
        events.add("${e.eventId}${e.params}")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoGalleryTrackerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val prefs = activity.getSharedPreferences("FelisVideoGalleryCore", Context.MODE_PRIVATE)
    private val analytics = RecordingAnalytics()

    /**
     * Each call makes a new tracker over the same preferences, as the next run of the app would
     * make it.
     */
    private fun tracker(): VideoGalleryTrackerImpl {
        val parser = JsonParser()
        return VideoGalleryTrackerImpl(analytics, parser, VideoGalleryRepository(prefs, parser), CoroutineScope(Dispatchers.Main))
    }

    @Test
    fun sessionsAreNumberedAcrossRunsAndEachExitIsReportedOnce() {
        val first = tracker()
        first.observeLifecycle(activity.lifecycle)
        first.onExternalOpen("menu", VideoGalleryTracker.PlayerType.JwPlayer, "o7internal://videogallery/jw/player")
        first.onGalleryExit()
        // The repeated exit must not log again, so only one gallery-exit lies between the two
        // enters.
        first.onGalleryExit()
        val second = tracker()
        second.observeLifecycle(activity.lifecycle)
        second.onExternalOpen("menu", VideoGalleryTracker.PlayerType.ExternalApp, null)
        assertEquals(3, analytics.events.size)
        // The last param is the session number; it goes from 1 to 2 because the count is kept in
        // the preferences across trackers.
        assertEquals("gallery-enter[menu, o7internal://videogallery/jw/player, 1]", analytics.events[0])
        assertEquals("gallery-exit", analytics.events[1].substringBefore("["))
        assertEquals("gallery-enter[menu, null, 2]", analytics.events[2])
    }

    @Test
    fun aSessionLeftByAnEarlierRunIsFinishedWhenTheNextStarts() {
        val first = tracker()
        first.observeLifecycle(activity.lifecycle)
        first.onExternalOpen("cinema", VideoGalleryTracker.PlayerType.JwPlayer, "o7internal://videogallery/jw/player/abc")
        // The process ends here: the session was saved, its exit never came.
        val next = tracker()
        next.observeLifecycle(activity.lifecycle)
        // Observing the lifecycle with the new tracker closes the saved session: its exit is
        // logged and the saved session key is removed.
        assertEquals(2, analytics.events.size)
        assertEquals("gallery-exit", analytics.events[1].substringBefore("["))
        assertEquals(false, prefs.contains("video-gallery-session"))
    }
}
