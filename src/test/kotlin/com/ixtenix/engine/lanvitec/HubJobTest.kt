package com.ixtenix.engine.lanvitec

import android.content.Context
import android.webkit.WebView
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import com.ixtenix.inventory.renderer.inventory.fullscreen.O7InventoryRendererActivity
import com.ixtenix.sabretooth.start.networkUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import runtime.AppRuntime

@RunWith(RobolectricTestRunner::class)
class HubJobTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    /** The game, online, with the local backend's remote config (hub entries and the hub config) and its cross-promo RTB. */
    private fun game(): GameSession {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("remoteConfigUrl", backend.baseUrl() + "/config")
            .putString("lanviTecRtbUrl", backend.baseUrl() + "/lanvitec/rtb").commit()
        val game = GameSession()
        networkUp(app)
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        game.call("readyToReceiveMessages", wait = true)
        return game
    }

    /** The mediation serves no icon ads yet, so the engine gets an empty list; no config has loaded, so no hub. */
    @Test
    fun theGameWallIconAdsReachTheEngineAsOneJsonArray() {
        val game = GameSession()
        game.call("readyToReceiveMessages")
        val heard = game.call("getHubMapPlugin.loadGameWallIconAds", wait = true).second
        assertEquals(listOf("NativeInterface.OnGameWallIconAdsLoaded([])"), heard)
        assertEquals("false", game.call("getHubMapPlugin.isHubEnabled").first)
    }

    @Test
    fun theHubIsOnAndItsConfigComesFromTheBackend() {
        val game = game()
        assertEquals("true", game.call("getHubMapPlugin.isHubEnabled").first)
        assertEquals(listOf("NativeInterface.OnHubConfigLoaded(${backend.hubConfig})"), game.call("getHubMapPlugin.requestHubConfig", wait = true).second)
        // A config whose cross-promo model has no hub: the engine hears the failure.
        backend.hubConfig = null
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        game.idle()
        assertEquals(listOf("NativeInterface.OnHubConfigFailed()"), game.call("getHubMapPlugin.requestHubConfig", wait = true).second)
    }

    /** The promotion is the cross-promo RTB's bid; AD shows its creative in the in-house renderer's screen. */
    @Test
    fun theEmbeddedPromotionLoadsAndShows() {
        val game = game()
        assertEquals(listOf("NativeInterface.OnEmbeddedPromotionLoaded(${backend.promotion})"), game.call("getHubMapPlugin.requestEmbeddedPromotion", wait = true).second)
        assertTrue(backend.received.single { it.path == "/lanvitec/rtb" }.body.contains("\"adunit\":\"EMBEDDEDPROMOTION\""))
        game.call("getHubMapPlugin.showEmbeddedPromotion AD", wait = true)
        val screen = Robolectric.buildActivity(O7InventoryRendererActivity::class.java, game.nextStarted()).setup().get()
        fun find(v: android.view.View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        assertTrue(shadowOf(find(screen.window.decorView)!!).lastLoadDataWithBaseURL.data.contains("Run promotion"))
    }

    /** The promoted app's store page opens, and counts as a cross-promo click. */
    @Test
    fun thePromotedAppsStorePageOpens() {
        val game = game()
        game.call("getHubMapPlugin.openPromotedAppStore market://details?id=example.promoted.game")
        assertEquals("market://details?id=example.promoted.game", game.nextStarted().dataString)
        assertEquals(listOf("example.promoted.game"), AppRuntime.lanviTecTracker().clicks)
    }
}
