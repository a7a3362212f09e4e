package com.ixtenix.felis

import com.ixtenix.engine.exception.EngineException
import di.FelisComponentImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import runtime.AppRuntime
import java.io.File

/** Jobs 4 and 6: reports reach the crash reporter (Bugsnag's stand-in) and analytics; the review flow. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    private val game = GameSession().also { reportDir.deleteRecursively() }

    private fun reports() = reportDir.listFiles().orEmpty().sortedBy { it.name }.map { JSONObject(it.readText()) }

    /** The app started the crash reporter (Bugsnag's stand-in) in its own files. */
    private val reportDir get() = File(RuntimeEnvironment.getApplication().filesDir, "bugsnag-errors")

    @Test
    fun errorsGoToTheCrashReporterWithTheEnginesTraceBreadcrumbsAndMetadata() {
        game.call("""reportBreadcrumb ["door opened"]""")
        game.call("""reportBreadcrumbWithMetadata ["scene loaded","{\"scene\":\"room\"}","Navigation"]""")
        game.call("""addErrorReportingMetadata ["game","{\"level\":3}"]""")
        game.call("""reportNonFatalError ["boom",["Player;jump;Player.cs;12"]]""")
        game.call("""saveAndSendStackTrace ["crash",["Main;update;Main.cs;3"]]""")
        val (nonFatal, saved) = reports()
        val error = nonFatal.getJSONArray("exceptions").getJSONObject(0).toString()
        assertTrue(error, error.contains("boom") && error.contains("jump") && error.contains("Player.cs"))
        assertTrue(saved.toString().contains("Main.cs"))
        assertEquals(3, nonFatal.getJSONObject("metaData").getJSONObject("game").getInt("level"))
        val crumbs = nonFatal.getJSONArray("breadcrumbs").toString()
        assertTrue(crumbs, crumbs.contains("door opened") && crumbs.contains("\"room\"") && crumbs.contains("navigation"))

        val thrown = assertThrows(EngineException::class.java) { game.call("""dispatchException ["fatal",["A;b;A.cs;1"]]""") }
        assertEquals("A.cs", thrown.stackTrace[0].fileName)
    }

    @Test
    fun analyticsEventsAreRecorded() {
        game.activity.addBqEvents(arrayOf("e1".toByteArray(), "e2".toByteArray()))
        game.call("addBqEvent e3")
        game.call("""logExternalAnalyticsEvent ["level_up","{\"level\":3}"]""")
        val analytics = (AppRuntime.component as FelisComponentImpl).analytics
        assertEquals(setOf("e1", "e2", "e3"), analytics.bqEvents.map { String(it) }.toSet())
        assertEquals(mapOf("level" to 3.0), analytics.externalEvents.single().params)
    }

    @Test
    fun reviewWithoutThePlayStoreFailsAndIsReported() {
        game.call("launchInAppReview")
        val report = reports().single().toString()
        assertTrue(report, report.contains("Review Error(-1)"))
    }
}
