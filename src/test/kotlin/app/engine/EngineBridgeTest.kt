package app.engine

import com.ixtenix.felis.GameSession
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The queued messenger of the news and the ads, as the game activity creates it. */
@RunWith(RobolectricTestRunner::class)
class EngineBridgeTest {
    @Test
    fun messagesWaitForTheEngineAndTheConfigThenReachTheEngineInOrder() {
        val game = GameSession()
        fun newsAndAds(lines: List<String>) = lines.filter { "_OnAdsEnabled" in it || it.startsWith("SelsaNixPlugin.") }
        // The ads' state was sent at the start; the news sends after it.
        game.activity.engineBridge.sendMessage("SelsaNixPlugin", "SetManualNewsReady", "false")
        assertEquals("no config has loaded yet", emptyList<String>(), newsAndAds(game.call("readyToReceiveMessages").second))

        val configured = game.received { (ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).update("{}") }
        assertEquals(listOf("NativeInterface._OnAdsEnabled(true)", "SelsaNixPlugin.SetManualNewsReady(false)"), newsAndAds(configured))
        val later = game.received { game.activity.engineBridge.sendMessage("SelsaNixPlugin", "SetNewsReady", "true") }
        assertEquals("once both are ready, messages go straight on", listOf("SelsaNixPlugin.SetNewsReady(true)"), later)
    }
}
