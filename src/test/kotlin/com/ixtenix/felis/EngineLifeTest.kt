/*
 * Runs the engine's lifecycle calls through a GameSession and checks the side effects on the
 * activity, its player, its navigation and the app's event bus. Pauses are counted, so only as
 * many resumes as pauses undo them. Messages sent before readyToReceiveMessages are held and
 * flushed in order; after that they go straight through. Back and Escape go to registered
 * listeners before the engine.
 */
package com.ixtenix.felis

import gate.ProductGate
import ke.BillingEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import runtime.AppRuntime

/** Job 2: the engine's life as the game activity runs it. */
@RunWith(RobolectricTestRunner::class)
class EngineLifeTest {
    private val game = GameSession()

    @Test
    fun pausesNestAndExtraResumesAreIgnored() {
        // Two pauses and one resume leave the engine and the player paused, because the count is
        // still one.
        game.call("pauseEngine")
        game.call("pauseEngine")
        game.call("resumeEngine")
        assertEquals("true", game.call("isEnginePaused").first)
        assertTrue(game.activity.unityPlayer.isPaused)
        // The second resume reaches zero; the third is ignored rather than pushing the count below
        // zero.
        game.call("resumeEngine")
        game.call("resumeEngine")
        assertEquals("false", game.call("isEnginePaused").first)
        assertFalse(game.activity.unityPlayer.isPaused)
        game.call("pauseEngine")
        assertEquals("one pause after the extra resume pauses again", "true", game.call("isEnginePaused").first)
    }

    @Test
    fun pendingMessagesReachTheEngineInOrderOnceItIsReady() {
        // Sent before the engine is ready; the getAppId call shows that neither has been delivered
        // yet.
        game.activity.engineMessenger.sendMessage("GameBud", "First", "1")
        game.activity.engineMessenger.sendMessage("SelsaNixPlugin", "Second", "2")
        assertEquals(emptyList<String>(), game.call("getAppId").second)
        // The prefix and the argument part after "({" are stripped; the filter keeps the
        // display-obstruction notice and the plain messages.
        val received = game.call("readyToReceiveMessages").second
            .map { it.removePrefix("NativeInterface.").substringBefore("({") }
        // The display obstructions were sent at the start, before these two.
        assertEquals(
            listOf("_OnDisplayObstructionsInfoChange", "GameBud.First(1)", "SelsaNixPlugin.Second(2)"),
            received.filter { it.startsWith("_OnDisplay") || !it.startsWith("_On") },
        )
        val later = game.received { game.activity.engineMessenger.sendMessage("GameBud", "Next", "3") }
        assertEquals("once ready, messages go straight on", listOf("GameBud.Next(3)"), later)
    }

    @Test
    fun backGoesToTheScreensOverTheGameFirst() {
        val back = android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)
        var asked = 0
        // The listener declines the first call (asked goes from 0 to 1) and takes every later one.
        game.activity.navigation.addOnBackPressedListener(game.activity) { asked++ > 0 }
        // The declined press leaves Back for the engine; the key event then reaches the listener a
        // second time, which takes it, so asked ends at 2.
        assertFalse("nothing to close: the engine gets Back", game.activity.navigation.handleBack())
        assertTrue(game.activity.dispatchKeyEvent(back))
        assertEquals(2, asked)
    }

    @Test
    fun onePressOfEscapeGoesBackOnce() {
        var asked = 0
        game.activity.navigation.addOnBackPressedListener(game.activity) { asked++; true }
        // Down and up of the same Escape press make one back action, not two.
        game.activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ESCAPE))
        game.activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ESCAPE))
        assertEquals(1, asked)
    }

    @Test
    fun userStateRestoreAndGameTransitionReachTheAppSide() {
        val events = ArrayList<Any>()
        // Every event published from here on is collected in the order it arrives.
        AppRuntime.eventBus().subscribe { events.add(it) }
        game.call("onUserStateRestore")
        game.call("onAdjustmentChange")
        assertEquals(listOf(BillingEvent.UserStateRestored, BillingEvent.UserStateAdjusted), events)
        // The argument 3 is recorded as the latest transition in ProductGate.
        game.call("onGameTransition 3")
        assertEquals(3, ProductGate.transitions.last())
    }
}
