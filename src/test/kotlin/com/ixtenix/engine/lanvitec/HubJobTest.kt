package com.ixtenix.engine.lanvitec

import com.ixtenix.felis.GameSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HubJobTest {
    /** The mediation serves no icon ads yet, so the engine gets an empty list; the app has no cross promotion. */
    @Test
    fun theGameWallIconAdsReachTheEngineAsOneJsonArray() {
        val game = GameSession()
        game.call("readyToReceiveMessages")
        val heard = game.call("getHubMapPlugin.loadGameWallIconAds", wait = true).second
        assertEquals(listOf("NativeInterface.OnGameWallIconAdsLoaded([])"), heard)
        assertEquals("false", game.call("getHubMapPlugin.isHubEnabled").first)
    }
}
