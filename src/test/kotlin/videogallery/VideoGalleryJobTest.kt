package videogallery

import android.content.Intent
import android.os.Looper
import com.ixtenix.felis.MainActivity
import com.ixtenix.funnetworks.felis.FelisInitProvider
import com.ixtenix.sabretooth.start.EngineConsole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoGalleryJobTest {
    // The Felis core starts with the process (its provider), before any activity.
    private val core = Robolectric.setupContentProvider(FelisInitProvider::class.java, "com.ixtenix.sabretooth.felisinitprovider")
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val engine = EngineConsole { activity }

    private fun run(line: String) = engine.run(line).also { shadowOf(Looper.getMainLooper()).idle() }

    private fun galleryEvents() = ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { "video-gallery/" in it }

    @Test
    fun aVideoPlaysOutsideWhileTheEngineWaits() {
        run("onEnterVideoGallery menu")
        run("openVideoGallery https://youtu.be/abc menu")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://youtu.be/abc", started.dataString)
        assertEquals("true", run("isEnginePaused"))
        controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("false", run("isEnginePaused"))
        run("onExitVideoGallery")
        val events = galleryEvents()
        assertTrue(events.toString(), events.first().contains("video-gallery/gallery-enter[menu, null, 1]"))
        assertTrue(events.toString(), events.last().contains("video-gallery/gallery-exit"))
    }

    @Test
    fun aUrlThatNoPlayerTakesOpensNothing() {
        run("openVideoGallery o7internal://videogallery/jw/player menu")
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals("false", run("isEnginePaused"))
    }
}
