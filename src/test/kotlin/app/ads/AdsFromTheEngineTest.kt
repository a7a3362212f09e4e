package app.ads

import com.ixtenix.felis.MainActivity
import com.ixtenix.sabretooth.start.AppRunner
import com.ixtenix.sabretooth.start.EngineConsole
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engine's ad calls on the game activity from the start, with no ads mediation built: ads stay off. */
@RunWith(RobolectricTestRunner::class)
class AdsFromTheEngineTest {
    @Test
    fun adsAreOffWithoutTheMediation() {
        val runner = AppRunner()
        val engine = EngineConsole { runner.activity }
        assertEquals("false", engine.run("getAdManager.isAdsEnabled"))
        assertEquals("false", engine.run("getAdManager.showInterstitialAd"))
        assertEquals("0", engine.run("getAdManager.getBannerMaxHeight"))
        engine.run("getAdManager.setBannerAdVisible true")
        runner.idle()
        assertEquals(null, ((runner.activity as MainActivity).inventoryBinding as AdManager).bannerContainer)
    }
}
