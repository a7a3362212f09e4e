/*
 * Runs once per network and implementation pair from networks(), rewriting the local backend's ad
 * config so that this pair serves the banner, then starts the game and asks the engine to show it.
 * It saves a screenshot and checks the banner's pixel size and its position in the window.
 */
package app.ads

import android.widget.FrameLayout
import backend.LocalBackend
import com.ixtenix.inventory.navidad.R
import com.ixtenix.sabretooth.start.networkAdConfig
import com.ixtenix.sabretooth.start.wifiNetworkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import rtbserver.LocalRtbServer

/**
 * Each network's banner from the start (the fetched ad config naming it, as -Dstart.adNetwork does):
 * 320x50 dp at the bottom edge of the screen, the game beside it; saved as target/shots/banner-<id>.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(ParameterizedRobolectricTestRunner::class)
class BannerSizesFromTheStartTest(private val sdkId: String, private val implementation: String) {
    /**
     * The runner builds one test instance per array: 16 DEFAULT networks, 14 HB_RENDERER ones and
     * SupersonicAds as MEDIATION, 31 in all.
     */
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}, {1}")
        fun networks() = listOf("Facebook", "Applifier", "AppLovin", "Fyber", "InMobi", "AdMob", "Adx", "Jungle", "Mobvista", "Dorlebex",
            "TaurusX", "Pangle", "SuperAwesome", "Chartboost", "Smaato", "Vungle").map { arrayOf(it, "DEFAULT") } +
            listOf("Facebook", "Applifier", "Fyber", "InMobi", "Amazon", "Mobvista", "Verve", "Yso", "TaurusX", "Bigo", "Pangle", "BidMachine",
                "Vungle", "Moloco").map { arrayOf(it, "HB_RENDERER") } + listOf(arrayOf("SupersonicAds", "MEDIATION"))
    }

    private val backend = LocalBackend(0)
    /**
     * Its url() is passed into the rewritten ad config.
     */
    private val rtb = LocalRtbServer(0, "o7")

    @After
    fun stop() {
        backend.stop()
        rtb.stop()
    }

    @Test
    fun bannerIs320x50AtTheScreensEdge() {
        backend.adConfig = networkAdConfig(backend.adConfig, sdkId, implementation, rtb.url())
        val game = backend.game()
        wifiNetworkInfo(game.activity)
        game.call("readyToReceiveMessages")
        game.call("getAdManager.setBannerAdVisible true")
        val ad = (game.activity.inventoryBinding as AdManager).bannerContainer!!.findViewById<FrameLayout>(R.id.o7navidad_banner_ad)
        // Polls up to 300 times, 10 ms apart, idling the main looper, until the ad view has a
        // child.
        repeat(300) { if (ad.childCount == 0) { Thread.sleep(10); game.idle() } }
        game.idle()
        // Both parts are lowercased, e.g. ("AdMob", "DEFAULT") gives banner-admob-default.png.
        game.shot("banner-${sdkId.lowercase()}-${implementation.lowercase()}.png")
        val banner = ad.getChildAt(0)
        val density = game.activity.resources.displayMetrics.density
        // Compared in pixels: at density 1.5, 320x50 dp becomes 480x75.
        assertEquals(Math.round(320 * density) to Math.round(50 * density), banner.width to banner.height)
        val at = IntArray(2).also { banner.getLocationInWindow(it) }
        val screen = game.activity.window.decorView
        // x centres the banner and y puts its bottom edge on the window's bottom; a 1080-wide
        // window with a 480-wide banner gives x = 300.
        assertEquals((screen.width - banner.width) / 2 to screen.height - banner.height, at[0] to at[1])
    }
}
