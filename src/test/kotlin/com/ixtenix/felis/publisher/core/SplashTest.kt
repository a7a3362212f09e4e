/*
 * Checks how the splash activity hands over to the game. The main activity is started only once
 * the splash is resumed. A splash that is not the task root, or that is opened as a new document,
 * finishes without going on to the main activity. idle() runs the main looper so that posted work
 * has happened before each check.
 */
package com.ixtenix.felis.publisher.core

import android.content.Intent
import android.os.Looper
import com.ixtenix.sabretooth.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun nextScreenWaitsUntilTheSplashIsResumed() {
        // Created and started but not resumed: even with the looper idle, nothing is started yet.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).create().start()
        idle()
        val splash = controller.get()
        assertNull(shadowOf(splash).nextStartedActivity)

        controller.resume()
        idle()
        assertEquals("com.ixtenix.sabretooth.MainActivity", shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashLeavesAtOnceWhenTheAppAlreadyRuns() {
        val second = Robolectric.buildActivity(SplashActivity::class.java)
        // Not the task root: the app already runs, so this splash finishes during create and
        // starts nothing.
        shadowOf(second.get()).setIsTaskRoot(false)
        second.create()
        idle()
        assertTrue(second.get().isFinishing)
        assertNull(shadowOf(second.get()).nextStartedActivity)

        // opened as a new document: the task goes, and the launcher intent is started again
        val document = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)).create()
        val restart = shadowOf(document.get()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // The flags are tested bitwise for CLEAR_TOP, so other flags may be set as well.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(document.get().isFinishing)
    }
}
