/*
 * Tests the application's start-up wiring and its crash reporting. Start-up must inject the
 * component's exception handler, install it as the default uncaught-exception handler, and track
 * the current activity. A handled crash is saved to the "exception.errorObject" file and then sent
 * to the backend named by the "apps" preference. Once sent, the file is removed. A report that
 * cannot be sent stays saved and goes out on the next onCreate.
 */
package com.ixtenix.sabretooth

import android.content.Context
import android.os.Looper
import backend.LocalBackend
import com.game.common.util.ActivityTracker
import com.ixtenix.funnetworks.exceptions.ExceptionSenderService
import com.ixtenix.funnetworks.felis.FelisInitProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.framework.core.runtime.di.CoreComponent
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApplicationTest {
    private val app = RuntimeEnvironment.getApplication() as SabretoothApplication

    @Test
    fun onCreateInjectsTheCrashHandlerAndTracksActivities() {
        // one component: the injected handler is the component's, and it handles uncaught exceptions
        assertSame(app.getAppComponent().getTopExceptionHandler(), app.topExceptionHandler)
        assertSame(app.topExceptionHandler, Thread.getDefaultUncaughtExceptionHandler())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertSame(splash, ActivityTracker.currentActivity)
    }

    @Test
    fun aCrashIsSavedThenSentToTheBackendAndDropped() {
        // Clears the shared component first, so the provider's setup below initialises it again
        // for this test.
        CoreComponent.instance = null
        Robolectric.setupContentProvider(FelisInitProvider::class.java, "com.ixtenix.sabretooth.felisinitprovider")
        val backend = LocalBackend(0)
        try {
            // The crash sender reads its backend URL from the "apps" key in "prefs".
            app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("apps", backend.baseUrl()).commit()

            app.topExceptionHandler.handleException(IllegalStateException("boom"))

            val end = System.currentTimeMillis() + 5000
            // Polls until the report has arrived and the saved file is gone, failing with the
            // received requests after 5 s.
            while (backend.received.none { it.path == "/crash" } || File(app.filesDir, "exception.errorObject").exists()) {
                check(System.currentTimeMillis() < end) { "no crash report sent: ${backend.received}" }
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            val report = backend.received.first { it.path == "/crash" }
            // The report is sent with type=exception in the query and the stack trace in the body.
            assertTrue(report.query.contains("type=exception"))
            assertTrue(report.body.contains("java.lang.IllegalStateException: boom"))
            assertFalse(app.topExceptionHandler.hasUnsentException())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aCrashReportThatCouldNotBeSentIsSentAtTheNextStart() {
        CoreComponent.instance = null
        Robolectric.setupContentProvider(FelisInitProvider::class.java, "com.ixtenix.sabretooth.felisinitprovider")
        val prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // Port 1 on the loopback address gives the first send nowhere to go.
        prefs.edit().putString("apps", "http://127.0.0.1:1").commit() // no backend answers
        app.topExceptionHandler.handleException(IllegalStateException("boom"))
        // Waits for the sender service to give up before checking that the report is still
        // pending.
        while (ExceptionSenderService.isRunning()) Thread.sleep(20)
        assertTrue(app.topExceptionHandler.hasUnsentException())

        val backend = LocalBackend(0)
        try {
            prefs.edit().putString("apps", backend.baseUrl()).commit()
            // A second onCreate acts as the next start and sends the report that was kept back.
            app.onCreate() // the next start
            val end = System.currentTimeMillis() + 5000
            while (backend.received.none { it.path == "/crash" }) {
                check(System.currentTimeMillis() < end) { "no crash report sent: ${backend.received}" }
                Thread.sleep(20)
            }
            assertTrue(backend.received.first { it.path == "/crash" }.body.contains("java.lang.IllegalStateException: boom"))
        } finally {
            backend.stop()
        }
    }
}
