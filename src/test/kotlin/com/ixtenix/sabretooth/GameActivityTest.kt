/*
 * Checks that the game activity from AppRunner is a MainActivity and that setting up its window
 * set FLAG_KEEP_SCREEN_ON.
 */
package com.ixtenix.sabretooth

import android.view.WindowManager
import com.ixtenix.sabretooth.start.AppRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    @Test
    fun gameScreenIsSetUpOnceItsWindowIsAttached() {
        val game = AppRunner().activity
        assertTrue(game is MainActivity)
        // ScreenSetup ran from MainActivity.onAttachedToWindow, after the felis host's own step
        assertTrue(game.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
