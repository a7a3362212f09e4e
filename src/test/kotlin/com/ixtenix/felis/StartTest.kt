package com.ixtenix.felis

import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartTest {
    @Test
    fun resumesWithTheEngineViewAttached() {
        val game = GameActivity()
        assertTrue(game.activity.isActive())
        assertTrue(game.activity.unityPlayer.isAttachedToWindow)
        println(game.call("getAppVersion"))
    }
}
