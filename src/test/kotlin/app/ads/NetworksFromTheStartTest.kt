package app.ads

import android.app.Activity
import android.widget.FrameLayout
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.inventory.navidad.R
import com.ixtenix.sabretooth.start.networkAdConfig
import com.ixtenix.sabretooth.start.wifiNetworkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import rtbserver.LocalRtbServer

/**
 * The engine's ad calls from the start with the fetched ad config naming another network
 * (-Dstart.adNetwork): SuperAwesome, whose placement key ("id") the config keeps, shows over the
 * game; Vungle, whose SDK has seen no activity come to the front, shows on its own screen, which
 * the start opens; Fyber's header-bidding renderer renders the bid that the in-house RTB won on the
 * local RTB server. (In the start's graphics mode, whose sandbox the adapter tests, which start the SDK
 * stand-ins afresh, do not share.)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(ParameterizedRobolectricTestRunner::class)
class NetworksFromTheStartTest(private val sdkId: String, private val implementation: String) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}, {1}")
        fun networks() = listOf(arrayOf("SuperAwesome", "DEFAULT"), arrayOf("Vungle", "DEFAULT"), arrayOf("Fyber", "HB_RENDERER"))
    }

    private val backend = LocalBackend(0)
    private val rtb = LocalRtbServer(0, "o7")

    @After
    fun stop() {
        backend.stop()
        rtb.stop()
    }

    /** Calls [line], opens the app's screens that it starts (as the start does), and waits for [expected]. */
    private fun GameSession.until(line: String, expected: String): List<String> {
        val all = call(line, wait = true).second.toMutableList()
        started().filter { it.component?.packageName == activity.packageName }.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup()
        }
        repeat(20) { if (all.none { it.startsWith(expected) }) all += received(wait = true) {} }
        return all
    }

    @Test
    fun interstitialRewardedAndBannerRunThroughTheNamedNetwork() {
        backend.adConfig = networkAdConfig(backend.adConfig, sdkId, implementation, rtb.url())
        val game = backend.game()
        wifiNetworkInfo(game.activity)
        game.call("readyToReceiveMessages")
        val provider = sdkId.lowercase()
        assertEquals(listOf("NativeInterface._OnInterstitialAdLoaded()"), game.until("getAdManager.loadInterstitialAd", "NativeInterface._OnInterstitialAdLoaded"))
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"$provider\"})"),
            game.until("getAdManager.showInterstitialAd", "NativeInterface._OnInterstitialAdClosed"))
        assertEquals(listOf("NativeInterface._OnRewardedAdLoaded()"), game.until("getAdManager.loadRewardedAd", "NativeInterface._OnRewardedAdLoaded"))
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"$provider\",\"reward\":true})"),
            game.until("getAdManager.showRewardedAd", "NativeInterface._OnInterstitialAdClosed"))
        game.call("getAdManager.setBannerAdVisible true")
        val ad = (game.activity.inventoryBinding as AdManager).bannerContainer!!.findViewById<FrameLayout>(R.id.o7navidad_banner_ad)
        repeat(300) { if (ad.childCount == 0) { Thread.sleep(10); game.idle() } }
        assertEquals(1, ad.childCount)
        // A renderer's ads are the bids that the in-house RTB won: one auction for each.
        assertEquals(if (implementation == "HB_RENDERER") 3 else 0, rtb.requests.size)
    }
}
