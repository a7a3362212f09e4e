package com.ixtenix.sabretooth

import com.game.common.util.ActivityTracker
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApplicationTest {
    @Test
    fun onCreateInjectsTheCrashHandlerAndTracksActivities() {
        val app = RuntimeEnvironment.getApplication() as SabretoothApplication

        // one component: the injected handler is the component's, and it handles uncaught exceptions
        assertSame(app.getAppComponent().getTopExceptionHandler(), app.topExceptionHandler)
        assertSame(app.topExceptionHandler, Thread.getDefaultUncaughtExceptionHandler())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertSame(splash, ActivityTracker.currentActivity)
    }
}
