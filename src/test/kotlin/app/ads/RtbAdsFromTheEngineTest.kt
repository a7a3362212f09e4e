/*
 * Drives a whole game session against a local backend and a local RTB server. The backend's ad
 * config is rewritten so that bidding adapters send their bid requests to the RTB server's URL.
 * The engine's load and show calls are then issued as text lines, and the messages sent back to
 * the engine are asserted. Each test must call game() first: it points the remote config at the
 * backend and waits for the periodic ad response to be saved. For full-screen ads, renderAndClose
 * opens the renderer activity from the next started intent, checks the loaded markup and closes
 * the ad with a tap.
 */
package app.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.inventory.navidad.R
import com.ixtenix.inventory.renderer.inventory.fullscreen.O7InventoryRendererActivity
import com.ixtenix.sabretooth.start.cyneTraAdConfig
import com.ixtenix.sabretooth.start.networkUp
import com.ixtenix.sabretooth.start.wifiNetworkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rtbserver.LocalRtbServer
import java.io.File

/**
 * The in-house RTB (CyneTra) from the engine's ad calls: the fetched ad config names CyneTra's
 * header-bidding adapters, whose bid requests go to the RTB server that "rSU" names (the local
 * stand-in); the won creative is shown by the in-house renderer.
 */
@RunWith(RobolectricTestRunner::class)
class RtbAdsFromTheEngineTest {
    private val backend = LocalBackend(0)
    private val rtb = LocalRtbServer(0, "o7")

    /**
     * Both servers are stopped after every test so that none outlives the test that started it.
     */
    @After
    fun stop() {
        backend.stop()
        rtb.stop()
    }

    private fun game(): GameSession {
        // The ad config is rewritten before the session starts, so the first config the app
        // fetches already names the RTB server's URL.
        backend.adConfig = cyneTraAdConfig(backend.adConfig, rtb.url())
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the config URL is stored before the GameSession below
        // is created.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        val game = GameSession()
        networkUp(app)
        wifiNetworkInfo(app)
        val saved = File(app.filesDir, "periodicAdResponse.data")
        // Polls up to 500 times, sleeping 10 ms and idling the session between checks, which caps
        // the wait at about 5 seconds; if the file never appears the method still returns, and
        // later assertions fail instead.
        repeat(500) { if (!saved.exists()) { Thread.sleep(10); game.idle() } }
        return game
    }

    /**
     * Depth-first search: returns the view itself if it has the type, otherwise the first match
     * among its children in child order, or null if nothing matches.
     */
    private fun <T> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun GameSession.until(line: String, expected: String): List<String> {
        val all = call(line, wait = true).second.toMutableList()
        // The call's own replies may not yet hold the expected line, so up to 20 more waits for
        // received messages are appended until some line starts with expected. Everything gathered
        // is returned, so an exact list comparison also checks that nothing else arrived.
        repeat(20) { if (all.none { it.startsWith(expected) }) all += received(wait = true) {} }
        return all
    }

    /** Shows the won creative in the renderer's screen that [show] opens, closes it and gives what the engine heard. */
    private fun GameSession.renderAndClose(show: String): List<String> {
        call(show)
        // nextStarted() gives the intent that the show call started; the renderer activity is
        // built from it and taken through setup (create, start, resume).
        val screen = Robolectric.buildActivity(O7InventoryRendererActivity::class.java, nextStarted()).setup().get()
        val web = find(screen.window.decorView, WebView::class.java)!!
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("RTB ad"))
        return received(wait = true) {
            // Both the page-finished callback and the tap run inside the received block, so
            // messages caused by either step are collected.
            shadowOf(web).webViewClient.onPageFinished(web, "https://ads.example/")
            find(screen.window.decorView, ImageView::class.java)!!.performClick()
        }
    }

    @Test
    fun interstitialBidIsWonShownByTheRendererAndClosed() {
        val game = game()
        game.call("readyToReceiveMessages")
        assertEquals(listOf("NativeInterface._OnInterstitialAdLoaded()"), game.until("getAdManager.loadInterstitialAd", "NativeInterface._OnInterstitialAdLoaded"))
        // Exactly one bid request reached the RTB server for the interstitial load.
        assertEquals(1, rtb.requests.size)
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"o7hb-interstitial\"})"),
            game.renderAndClose("getAdManager.showInterstitialAd"))
    }

    @Test
    fun rewardedBidIsWonShownAndRewardedAsItCloses() {
        val game = game()
        game.call("readyToReceiveMessages")
        assertEquals(listOf("NativeInterface._OnRewardedAdLoaded()"), game.until("getAdManager.loadRewardedAd", "NativeInterface._OnRewardedAdLoaded"))
        // A rewarded ad's close comes back through the interstitial-closed callback, with a reward
        // flag added to its JSON.
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"o7hb-video\",\"reward\":true})"),
            game.renderAndClose("getAdManager.showRewardedAd"))
    }

    @Test
    fun bannerBidIsWonAndShowsInItsContainer() {
        val game = game()
        game.call("getAdManager.setBannerAdVisible true")
        val container = (game.activity.inventoryBinding as AdManager).bannerContainer!!
        val ad = container.findViewById<FrameLayout>(R.id.o7navidad_banner_ad)
        // Up to 300 polls of 10 ms wait for the won banner's view to be attached to the ad frame.
        repeat(300) { if (ad.childCount == 0) { Thread.sleep(10); game.idle() } }
        assertEquals(1, ad.childCount)
        val web = find(ad, WebView::class.java)!!
        // The markup loaded into the banner's WebView carries the 320 by 50 banner size.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("width:320px;height:50px"))
        // single() also fails unless exactly one bid request was made, and that request must ask
        // for a banner.
        assertTrue(rtb.requests.single().contains("\"banner\""))
    }
}
