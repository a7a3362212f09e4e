/*
 * Checks the engine's error reports, analytics and review calls. The crash reporter writes reports
 * as JSON files in the app's files dir, and reports() reads them back sorted by name. Events
 * travel to a local backend whose config names the events URL. Firebase calls show up as printed
 * lines. The backend property must come before the game property, because its initializer stores
 * the config URL before the session starts.
 */
package com.ixtenix.felis

import android.content.Context
import backend.LocalBackend
import com.ixtenix.engine.exception.EngineException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Jobs 4 and 6: reports reach the crash reporter (Bugsnag's stand-in), analytics reach the backend's events URL and Firebase (its stand-in); the review flow. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    /** The local backend, whose remote config names its events URL. */
    private val backend = LocalBackend(0).also {
        // The prefs are written in the initializer, before GameSession is created on the next
        // line.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("remoteConfigUrl", it.baseUrl() + "/config").commit()
    }
    /**
     * Old reports are cleared after the session starts, so only this test's files are read.
     */
    private val game = GameSession().also { reportDir.deleteRecursively() }

    @After
    fun stop() = backend.stop()

    /**
     * A missing folder gives an empty list instead of null.
     */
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
        // The destructuring needs at least two reports, the non-fatal one first and the saved one
        // second.
        val (nonFatal, saved) = reports()
        val error = nonFatal.getJSONArray("exceptions").getJSONObject(0).toString()
        assertTrue(error, error.contains("boom") && error.contains("jump") && error.contains("Player.cs"))
        assertTrue(saved.toString().contains("Main.cs"))
        assertEquals(3, nonFatal.getJSONObject("metaData").getJSONObject("game").getInt("level"))
        val crumbs = nonFatal.getJSONArray("breadcrumbs").toString()
        // The breadcrumb type given as "Navigation" is stored in lower case.
        assertTrue(crumbs, crumbs.contains("door opened") && crumbs.contains("\"room\"") && crumbs.contains("navigation"))

        val thrown = assertThrows(EngineException::class.java) { game.call("""dispatchException ["fatal",["A;b;A.cs;1"]]""") }
        // The thrown trace is built from the engine frames, so "A.cs", the third field of
        // "A;b;A.cs;1", is the top frame's file.
        assertEquals("A.cs", thrown.stackTrace[0].fileName)
    }

    @Test
    fun bigQueryEventsGoToTheConfigsEventsUrl() {
        game.call("readyToReceiveMessages")
        game.call("""addBqEvent {"gid":"game","eid":"level-up"}""")
        game.activity.addBqEvents(arrayOf("""{"gid":"game","eid":"coins"}""".toByteArray()))
        // A lambda, so each check reads the backend's requests afresh.
        val sent = { backend.received.filter { it.path == "/events" }.joinToString { it.body } }
        // Polls for up to ten seconds, idling the main looper, until both the engine event and the
        // directly added one have arrived.
        val end = System.currentTimeMillis() + 10000
        while (!sent().contains("coins") || !sent().contains("level-up")) {
            check(System.currentTimeMillis() < end) { "not sent: ${backend.received}" }
            Thread.sleep(20)
            game.idle()
        }
    }

    @Test
    fun externalEventsGoToFirebaseButNotInParentalMode() {
        val out = System.out
        val printed = java.io.ByteArrayOutputStream()
        // These calls are printed straight to System.out, so the test captures it itself and
        // restores it in finally.
        System.setOut(java.io.PrintStream(printed, true))
        try {
            // called as the engine calls them (game.call keeps the printed lines to itself)
            game.activity.logExternalAnalyticsEvent("level_up", """{"level":3}""")
            game.activity.onEnterParentalMode()
            game.activity.logExternalAnalyticsEvent("kept_back", "{}")
            game.activity.onExitParentalMode()
            game.activity.logExternalAnalyticsEvent("purchase", """{"item":"hat"}""")
        } finally {
            System.setOut(out)
        }
        // The event sent in parental mode is left out, and the number 3 arrives as 3.0.
        assertEquals(
            listOf("firebase <- logEvent(level_up, {level=3.0})", "firebase <- logEvent(purchase, {item=hat})"),
            printed.toString().lines().filter { it.startsWith("firebase <- ") },
        )
    }

    @Test
    fun reviewWithoutThePlayStoreFailsAndIsReported() {
        // With no Play Store, the review fails and the app files one report with code -1.
        game.call("launchInAppReview")
        val report = reports().single().toString()
        assertTrue(report, report.contains("Review Error(-1)"))
    }
}
