/*
 * Exercises the news feature end to end against a LocalBackend that serves the remote config, the
 * creatives and the impression and click endpoints. game() points the config URL at the backend,
 * optionally marks a returning session, fakes a Wi-Fi network, refreshes the config and then tells
 * the session the engine is ready. Tests drive the feature through engine calls and read both the
 * engine lines and the backend's recorded requests. The later tests use NewsProvider and the
 * creative and image handlers directly, with their own polling helpers.
 */
package app.selsanix

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import com.ixtenix.promo.news.R
import com.ixtenix.promo.news.creative.PromoCreativeData
import com.ixtenix.promo.news.creative.PromoCreativeHandler
import com.ixtenix.promo.news.creative.image.PromoCreativeImageCachePool
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool
import com.ixtenix.talkingfriends.task.TaskFeedback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class NewsJobTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    /**
     * The game of a returning player (auto news shows from the second news session on), online,
     * with the remote config of the local backend, which holds the news.
     */
    private fun game(returning: Boolean = true): GameSession {
        val app = RuntimeEnvironment.getApplication()
        // The config URL and the session id are committed before the GameSession is built and
        // before the config refresh, so both read these values.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        if (returning) {
            // A stored session id of 1 is what marks a returning player here. Without it, the
            // second test expects manual news only.
            app.getSharedPreferences("NewsHelper.Session", Context.MODE_PRIVATE).edit()
                .putInt("NewsHelper.Session.Id", 1).commit()
        }
        val game = GameSession()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // A capabilities object with the Wi-Fi transport on the active network stands for being
        // online. The offline test later replaces it with one that has no transport.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        // refresh() must return true, which fails the test if the config could not be fetched from
        // the backend.
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        game.call("readyToReceiveMessages")
        return game
    }

    /** Turns the phone: the game activity handles orientation changes itself (manifest configChanges). */
    private fun rotate(game: GameSession, qualifier: String) {
        // The qualifier changes the configuration, but the activity is only told through
        // onConfigurationChanged, not recreated. idle() then runs what that posted.
        RuntimeEnvironment.setQualifiers(qualifier)
        game.activity.onConfigurationChanged(game.activity.resources.configuration)
        game.idle()
    }

    /** What the engine hears while [line] runs and the news loads in the background (up to five seconds). */
    private fun heard(game: GameSession, line: String, until: (List<String>) -> Boolean): List<String> {
        // This starts with the lines the call returned, then polls up to 500 times with 10 ms
        // sleeps, about 5 s, stopping as soon as until holds.
        val lines = ArrayList(game.call(line).second)
        repeat(500) {
            if (until(lines)) return lines
            lines += game.received { Thread.sleep(10) }
        }
        return lines
    }

    /**
     * This gives the query strings of backend requests whose path matches exactly, in arrival
     * order, so a list of one proves a single hit.
     */
    private fun requests(path: String) = backend.received.filter { it.path == path }.map { it.query }

    @Test
    fun afterTurningTheGameTheNewsFromTheRemoteConfigShowsAndCountsItsImpressionAndClick() {
        val game = game()
        rotate(game, "+land")

        val ready = "SelsaNixPlugin.SetNewsReady(true)"
        val button = "SelsaNixPlugin.UpdateManualNewsButton("
        // A button line looks like the prefix followed by a JSON object and a closing parenthesis.
        // The JSON's img field is the local path of the button image.
        fun image(line: String) = org.json.JSONObject(line.removePrefix(button).removeSuffix(")")).getString("img")
        // Polling ends only once news is ready and a button line carries a non-empty image,
        // because earlier button updates may have an empty img.
        val lines = heard(game, "getSelsaNixManager.initNews") { ready in it && it.any { l -> l.startsWith(button) && image(l).isNotEmpty() } }
        assertTrue(lines.toString(), ready in lines && "SelsaNixPlugin.SetManualNewsReady(true)" in lines)
        // the button image, downloaded from the manual news's creative
        val file = java.io.File(image(lines.first { it.startsWith(button) && image(it).isNotEmpty() }))
        assertTrue(file.path, file.length() > 0)
        rotate(game, "+port")

        game.call("getSelsaNixManager.openAutoNews")
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog.isShowing)
        game.shot("news.png")
        val pager = dialog.findViewById<ViewGroup>(R.id.view_pager_news)
        // The pager may hold more than one page view, so the clicked page is the first visible
        // child.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.visibility == View.VISIBLE }
        assertEquals(listOf("c=auto&cT=static"), requests("/news/impression"))

        page.performClick()
        game.idle()
        assertEquals("market://details?id=example.promoted.auto", game.nextStarted().dataString)
        // The click is reported over the network after the tap, so the test sleeps 300 ms before
        // reading the backend's log.
        Thread.sleep(300)
        assertEquals(listOf("c=auto&cT=static"), requests("/news/click"))

        // received collects what the engine is sent while the close image is clicked.
        val closed = game.received { dialog.findViewById<View>(R.id.image_close).performClick() }
        assertTrue(closed.toString(), "SelsaNixPlugin.SetNewsClosed(true)" in closed)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun aNewPlayerGetsManualNewsButNoAutoNewsInTheFirstSession() {
        val game = game(returning = false)
        val manualReady = "SelsaNixPlugin.SetManualNewsReady(true)"
        val lines = heard(game, "getSelsaNixManager.initNews") { manualReady in it }.toMutableList()
        lines += game.received { Thread.sleep(1000) }
        assertTrue(lines.toString(), manualReady in lines && "SelsaNixPlugin.SetNewsReady(true)" !in lines)
    }

    @Test
    fun aPaidUserGetsNoNews() {
        // paid by the store's record (test code only)
        RuntimeEnvironment.getApplication().getSharedPreferences("BillingPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("PaidUser.isPaidUser", true).commit()
        val game = game()
        // A condition that never holds makes heard poll for the full ~5 s, so the empty result
        // shows that no news line came in that time.
        val lines = heard(game, "getSelsaNixManager.initNews") { false }
        assertEquals(emptyList<String>(), lines.filter { it.startsWith("SelsaNixPlugin.") })
        game.call("getSelsaNixManager.openAutoNews")
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun offlineTheNewsWaitsAndLoadsOnceTheNetworkIsBack() {
        val game = game()
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A capabilities object with no transport stands for having no network.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val ready = "SelsaNixPlugin.SetManualNewsReady(true)"
        assertEquals(emptyList<String>(), heard(game, "getSelsaNixManager.initNews") { false }.filter { it.startsWith("SelsaNixPlugin.") })

        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val lines = ArrayList<String>()
        // Network callbacks are fired by hand because the shadow does not fire them when the
        // capabilities change.
        lines += game.received { shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) } }
        repeat(500) { if (ready !in lines) lines += game.received { Thread.sleep(10) } }
        assertTrue(lines.toString(), ready in lines)
    }

    /** The mediation's interstitial adapter as NewsProvider calls it; what it hears goes into [heard]. */
    private fun newsAdapter(heard: MutableList<String>) = object : com.ixtenix.promo.news.OnNewsProvider {
        override fun onReadyToShow(isSuccessful: Boolean) { heard += "ready $isSuccessful" }
        override fun onLoadFailed() { heard += "failed" }
        override fun onWillClose() { heard += "close" }
        override fun onAdShowSuccess() { heard += "shown" }
        override fun onNewsClick() { heard += "click" }
        override fun onShowFailed() { heard += "show failed" }
    }

    /** The interstitial news as the mediation's interstitial adapter drives it (NewsProvider). */
    @Test
    fun theInterstitialNewsLoadsFromTheRemoteConfigAndShowsWhenAsked() {
        val game = game()
        val heard = ArrayList<String>()
        val adapter = newsAdapter(heard)
        // The big-query tracker from the grid manager is passed so NewsProvider can report as it
        // does in the app. The adapter only records the callbacks.
        com.ixtenix.promo.news.NewsProvider.init(game.activity, adapter, com.ixtenix.funnetworks.grid.GridManager.getBigQueryTracker())
        com.ixtenix.promo.news.NewsProvider.fetch()
        // This waits up to about 5 s for the first callback. The assertion then requires that it
        // was exactly "ready true".
        repeat(500) { if (heard.isEmpty()) game.received { Thread.sleep(10) } }
        assertEquals(listOf("ready true"), heard)

        com.ixtenix.promo.news.NewsProvider.show()
        game.idle()
        assertTrue((ShadowDialog.getLatestDialog() as Dialog).isShowing)
        assertEquals(listOf("ready true", "shown"), heard)
        // The interstitial impression carries c=interstitial, where the auto news in the first
        // test carried c=auto.
        assertEquals(listOf("c=interstitial&cT=static"), requests("/news/impression"))
    }

    /** Showing the interstitial news before anything fetched it tells the adapter that the show failed. */
    @Test
    fun theInterstitialNewsShownBeforeAnyFetchFailsToShow() {
        val game = GameSession()
        // a new process has no news plugin yet; an earlier test in this JVM may have left one
        com.ixtenix.promo.news.NewsProvider::class.java.getDeclaredField("newsPlugin").apply { isAccessible = true }.set(null, null)
        val heard = ArrayList<String>()
        val adapter = newsAdapter(heard)
        com.ixtenix.promo.news.NewsProvider.init(game.activity, adapter, com.ixtenix.funnetworks.grid.GridManager.getBigQueryTracker())
        com.ixtenix.promo.news.NewsProvider.show()
        game.idle()
        assertEquals(listOf("show failed"), heard)
    }

    private fun imagePool() = PromoCreativeImageHandlerPool().apply { setCachePool(PromoCreativeImageCachePool()) }

    private fun newsCacheDir() = File(RuntimeEnvironment.getApplication().cacheDir, "news").path

    /** Runs the main looper until [done] holds (up to five seconds), then a little longer for what is posted last. */
    private fun idleUntil(done: () -> Boolean) {
        // This polls up to 500 rounds of 10 ms, idling the main looper between checks, and stops
        // as soon as done holds.
        repeat(500) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A creative of a background, an overlay and a video reports its preparing once, when all three are prepared. */
    @Test
    fun aCreativeWithAnOverlayAndAVideoReportsOnceWhenAllThreePartsArePrepared() {
        val base = backend.baseUrl()
        val data = PromoCreativeData()
        // The three URLs are served by the backend, and the video URL names a png, so the video
        // part prepares from that file. The 0 and the current date are passed straight to parse.
        data.parse(org.json.JSONObject("{\"id\":\"three\",\"bgImg\":\"$base/news/three-bg.png\","
                + "\"ovImg\":\"$base/news/three-overlay.png\",\"vidUrl\":\"$base/news/three-video.png\"}"), 0, java.util.Date())
        val creative = PromoCreativeHandler(data, imagePool(), newsCacheDir())
        val heard = CopyOnWriteArrayList<String>()
        creative.prepareAsync(object : TaskFeedback<Any?> {
            override fun onStart() { heard += "start" }
            override fun onFinish(result: Any?) { heard += "finish" }
            override fun onCancel() { heard += "cancel" }
            override fun onError(e: Exception) { heard += "error" }
        }, false)
        // The creative is expected to be ready, and the feedback to have seen exactly one start
        // and one finish: neither doubles although three parts prepare.
        idleUntil { creative.isDone }
        assertTrue(creative.isReady)
        assertEquals(listOf("start", "finish"), heard)
    }

    /** A request refused while the image prepares hears of that preparing once, not again on a later one. */
    @Test
    fun anImageRequestRefusedWhileTheImagePreparesHearsOfItsFinishOnce() {
        // getOrCreate gives the pool's handler for this URL, cached under the news cache
        // directory.
        val image = imagePool().getOrCreate(backend.baseUrl() + "/news/refused.png", newsCacheDir())
        val finished = CopyOnWriteArrayList<String>()
        fun feedback(name: String) = object : TaskFeedback<ByteArray?> {
            override fun onStart() {}
            override fun onFinish(result: ByteArray?) { finished += name }
            override fun onCancel() {}
            override fun onError(e: Exception) { finished += "$name error" }
        }
        image.prepareAsync(feedback("first"), false)
        // The second prepareAsync is issued while the first is still running. The test expects it
        // to get one finish, once the first preparing ends.
        image.prepareAsync(feedback("refused"), false)
        idleUntil { "first" in finished && "refused" in finished }
        // The third request passes true where the first two passed false. Its finish must not
        // deliver a second finish to the refused feedback.
        image.prepareAsync(feedback("again"), true)
        idleUntil { "again" in finished }
        assertEquals(1, finished.count { it == "refused" })
    }
}
