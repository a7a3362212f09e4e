package app.ads

import com.ixtenix.felis.MainActivity
import com.ixtenix.sabretooth.start.EngineConsole
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The engine's ad calls on the game activity, with no ads mediation built: ads stay off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdsFromTheEngineTest {
    private val game = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val engine = EngineConsole { game.get() }

    @After
    fun close() {
        game.pause().stop().destroy()
    }

    @Test
    fun adsAreOffWithoutTheMediation() {
        assertEquals("false", engine.run("getAdManager.isAdsEnabled"))
        assertEquals("false", engine.run("getAdManager.showInterstitialAd"))
        assertEquals("0", engine.run("getAdManager.getBannerMaxHeight"))
        engine.run("getAdManager.setBannerAdVisible true")
        assertEquals(null, (game.get().inventoryBinding as AdManager).bannerContainer)
    }
}
