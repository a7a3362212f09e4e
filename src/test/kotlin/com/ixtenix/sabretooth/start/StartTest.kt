/*
 * Checks under Robolectric that launching the app through AppRunner ends on the game activity,
 * resumed and hosting an attached engine view, and that EngineConsole calls reach the engine and
 * its messages come back. Each test builds its own AppRunner, whose default backend URL is a
 * closed local port. The second test swaps System.out for a buffer to catch the printed "engine <-
 * " lines, and restores it in finally even when the call throws.
 */
package com.ixtenix.sabretooth.start

import com.ixtenix.sabretooth.SplashActivity
import com.unity3d.player.UnityPlayer
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Depth-first search: returns the view itself if it has the type, else the first match among
     * its children in index order, or null when nothing in the tree matches.
     */
    private fun find(view: View, type: Class<*>): View? = when {
        type.isInstance(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun launcherOpensTheResumedGameActivityWithTheEngineView() {
        val activity = AppRunner().activity
        assertEquals(com.ixtenix.sabretooth.MainActivity::class.java, activity.javaClass)
        assertEquals(Lifecycle.State.RESUMED, (activity as FragmentActivity).lifecycle.currentState)
        val engineView = find(activity.window.decorView, UnityPlayer::class.java)
        assertTrue(engineView != null && engineView.isAttachedToWindow)
    }

    @Test
    fun engineCommandAnswersAndEngineMessagesComeBack() {
        val runner = AppRunner()
        val console = EngineConsole { runner.activity }
        val context = runner.activity
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        assertEquals(version, console.run("getAppVersion"))
        val out = ByteArrayOutputStream()
        val saved = System.out
        System.setOut(PrintStream(out, true))
        try {
            console.run("readyToReceiveMessages")
            runner.idle()
        } finally {
            System.setOut(saved)
        }
        assertTrue(out.toString(), out.toString().contains("engine <- "))
    }
}
