/*
 * Tests the engine-facing loading screen through GameSession.call. Show, setProgress,
 * setProgressText and hide are sent as console lines, and the result is checked in the activity's
 * views. Progress is read from drawn pixels: the bar is drawn into a bitmap and sampled at
 * fractions of its width. A second test checks that a configuration change lays out a new
 * progress-bar view that keeps its fill, with exactly one placeholder left in the tree.
 */
package com.ixtenix.loadingscreen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtenix.felis.GameSession
import com.ixtenix.loadingscreen.impl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 7: the engine's loading screen (getLoadingScreen) over DefaultLoadingScreen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoadingScreenTest {
    private val game = GameSession()

    /**
     * Null whenever the loading screen is not attached, which is how "hidden" is checked.
     */
    private fun screen(): View? = game.activity.window.decorView.findViewById(R.id.progressBar)

    /** The progress bar's fill colour at a fraction of its width. */
    private fun fillAt(fraction: Float): Int {
        val bar = screen()!!
        val bitmap = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        return bitmap.getPixel((bar.width * fraction).toInt(), bar.height / 2)
    }

    @Test
    fun showProgressAndHide() {
        assertNull(screen())
        // call returns a pair: first is the call's result as text, and second is the list of
        // callback calls the engine received.
        assertEquals(listOf("LoadingCallback.onShown()"), game.call("getLoadingScreen.show").second)
        assertEquals("true", game.call("getLoadingScreen.isShowing").first)
        assertEquals(View.VISIBLE, screen()!!.visibility)
        assertNotEquals(0, screen()!!.width)
        val green = 0xFF3CB34A.toInt()
        // Before any progress, the first quarter is not yet filled.
        assertNotEquals(green, fillAt(0.25f))

        game.call("getLoadingScreen.setProgress 0.5")
        game.call("""getLoadingScreen.setProgressText ["Loading 50%",16777215,0]""")
        // At progress 0.5, the pixel at 25% is filled and the one at 75% is not.
        assertEquals(green, fillAt(0.25f))
        assertNotEquals(green, fillAt(0.75f))
        val text = game.activity.findViewById<TextView>(com.ixtenix.loadingscreen.core.R.id.tvText)
        assertEquals("Loading 50%", text.text.toString())

        game.call("getLoadingScreen.hide")
        assertEquals("false", game.call("getLoadingScreen.isShowing").first)
        assertNull(screen())
    }

    /**
     * What the game activity's onConfigurationChanged tells the loading screen (the activity
     * handles rotations itself, so its views stay): a shown screen is laid again with the new
     * configuration and keeps its progress; a hidden one stays away.
     */
    @Test
    fun configurationChangeLaysTheShownScreenAgainWithItsProgress() {
        val loadingScreen = game.activity.getLoadingScreen()
        // On a hidden screen, a configuration change must not bring the view back.
        loadingScreen.onConfigurationChanged()
        assertNull(screen())

        game.call("getLoadingScreen.show")
        game.call("getLoadingScreen.setProgress 0.5")
        val before = screen()
        RuntimeEnvironment.setQualifiers("+land")
        // Switching to landscape and notifying the screen should replace its view.
        loadingScreen.onConfigurationChanged()
        game.idle()
        // A new view instance that still shows 50% progress.
        assertNotSame(before, screen())
        assertEquals(0xFF3CB34A.toInt(), fillAt(0.25f))
        // Exactly one placeholder in the whole decor tree, so laying out again does not stack a
        // second one.
        assertEquals(1, placeholders(game.activity.window.decorView as ViewGroup))
    }

    private fun placeholders(group: ViewGroup): Int = (0 until group.childCount).sumOf { i ->
        val child = group.getChildAt(i)
        (if (child.id == com.ixtenix.engine.R.id.loadingScreenPlaceholder) 1 else 0) + ((child as? ViewGroup)?.let(::placeholders) ?: 0)
    }
}
