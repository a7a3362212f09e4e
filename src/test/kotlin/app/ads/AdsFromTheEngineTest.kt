package app.ads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.inventory.navidad.R
import com.ixtenix.sabretooth.start.networkUp
import com.ixtenix.sabretooth.start.EngineConsole
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The engine's ad calls on the game activity from the start, through the ads mediation over the ad
 * config that the game fetched (the local backend's Audience Network units).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsFromTheEngineTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    /**
     * Calls [line], runs [meanwhile], and waits until the engine has received [expected]; gives what
     * it received.
     */
    private fun GameSession.callUntil(line: String, expected: String, meanwhile: () -> Unit = {}): List<String> {
        val all = call(line).second.toMutableList()
        meanwhile()
        repeat(20) { if (all.none { it.startsWith(expected) }) all += received(wait = true) {} }
        return all
    }

    private fun game() = backend.game()

    /** Saves the game's screen as target/shots/NAME; gives the colour at the centre of [view]. */
    private fun GameSession.shot(name: String, view: View): Int {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/shots").mkdirs()
        FileOutputStream("target/shots/$name").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return bitmap.getPixel(at[0] + view.width / 2, at[1] + view.height / 2)
    }

    @Test
    fun bannerShowsInItsContainerUntilHidden() {
        val game = game()
        game.call("getAdManager.setBannerAdVisible true")
        val container = (game.activity.inventoryBinding as AdManager).bannerContainer!!
        val ad = container.findViewById<FrameLayout>(R.id.o7navidad_banner_ad)
        repeat(300) { if (ad.childCount == 0) { Thread.sleep(10); game.idle() } }
        assertEquals(1, ad.childCount)
        // The Audience Network stand-in's banner: a solid colour in its container.
        game.idle()
        val banner = ad.getChildAt(0)
        assertEquals((banner.background as android.graphics.drawable.ColorDrawable).color, game.shot("banner.png", banner))
        game.call("getAdManager.setBannerAdVisible false")
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun aBannerTimerEndsItsThreadOnceStopped() {
        val timer = com.ixtenix.inventory.navidad.core.display.stopwatch.StopWatchTimer({}, "banner-timer-run")
        timer.start(60_000, true)
        val thread = Thread.getAllStackTraces().keys.single { it.name.startsWith("banner-timer-run-") }
        timer.stop()
        thread.join(2000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun interstitialAndRewardedLoadAndShowThroughTheMediation() {
        val game = game()

        // The engine hears that ads are on once it is ready for messages.
        val ready = game.call("readyToReceiveMessages").second
        assertTrue(ready.toString(), "NativeInterface._OnAdsEnabled(true)" in ready)
        assertEquals("true", game.call("getAdManager.isAdsEnabled").first)
        assertEquals(listOf("NativeInterface._OnInterstitialAdLoaded()"),
            game.callUntil("getAdManager.loadInterstitialAd", "NativeInterface._OnInterstitialAdLoaded"))
        // The interstitial covers the game (the Audience Network stand-in's blue) until it ends.
        val content = game.activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"facebook\"})"),
            game.callUntil("getAdManager.showInterstitialAd", "NativeInterface._OnInterstitialAdClosed") {
                assertEquals(Color.rgb(66, 103, 178), game.shot("interstitial.png", content.getChildAt(content.childCount - 1)))
            })
        assertEquals(listOf("NativeInterface._OnRewardedAdLoaded()"),
            game.callUntil("getAdManager.loadRewardedAd", "NativeInterface._OnRewardedAdLoaded"))
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"facebook\",\"reward\":true})"),
            game.callUntil("getAdManager.showRewardedAd", "NativeInterface._OnInterstitialAdClosed"))
    }

    /** What the ad networks' SDK stand-ins were told ("Network <- setter(value)") while [line] ran and its ad loaded. */
    private fun GameSession.sdkCalls(line: String): List<String> {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true))
        try {
            EngineConsole { activity }.run(line)
            repeat(100) { Thread.sleep(10); idle() }
        } finally {
            System.setOut(out)
        }
        return buffer.toString().lines().filter { it.matches(Regex("(TaurusX|Mintegral|Vungle|InMobi|Amazon) <- .*")) }
    }

    @Test
    fun theNetworksSdkGetsTheUsersConsentAsTheMediationLoadsItsAd() {
        backend.adConfig = backend.adConfig.replace("\"aPI\":\"facebook\",\"sI\":\"Facebook\"", "\"aPI\":\"mintegral\",\"iBA\":true,\"sI\":\"Mobvista\"")
        val game = game()
        // A fresh install: the user has given no consent yet, so the IBA network is told none.
        assertEquals(listOf("Mintegral <- setUserPrivateInfoType(authority_general_data, 0)", "Mintegral <- setConsentStatus(0)"),
            game.sdkCalls("getAdManager.loadInterstitialAd"))
    }
}

/** The game, started after its config fetch has saved this backend's ad config. */
fun LocalBackend.game(): GameSession {
    val app = RuntimeEnvironment.getApplication()
    app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", baseUrl() + "/config").commit()
    val game = GameSession()
    networkUp(app)
    val saved = File(app.filesDir, "periodicAdResponse.data")
    repeat(500) { if (!saved.exists()) { Thread.sleep(10); game.idle() } }
    return game
}
