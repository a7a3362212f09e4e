/*
 * Exercises the app's service layer on Robolectric as it runs from process start: the Felis core
 * and its uid, remote config fetching and caching, uid sharing with sibling apps, reminders, push
 * notifications, BigQuery events and the file logger. Before each test, processStart clears the
 * singletons an earlier test left behind. It also points the backend at an address that answers
 * nothing and then creates FelisInitProvider, which starts the core. Tests that need a server
 * start a LocalBackend and put its config URL into the prefs preferences. waitFor polls with real
 * sleeps while idling the main looper, because much of the work finishes off the main thread.
 */
package com.ixtenix.funnetworks

import android.Manifest
import android.app.AlarmManager
import android.content.pm.PackageManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import analytics.AnalyticsImpl
import app.engine.EngineMessenger
import appstate.ApplicationState
import backend.LocalBackend
import com.google.firebase.messaging.RemoteMessage
import com.ixtenix.engine.notifications.NotificationsBindingImpl
import com.ixtenix.engine.reminder.LocalReminderReboot
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.appdevice.uid.provider.UidRequestActivity
import com.ixtenix.felis.core.appdevice.uid.share.LocalUidFileProviderActivity
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.funnetworks.push.O7FirebaseMessagingService
import com.ixtenix.funnetworks.push.PushHandler
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import com.ixtenix.sabretooth.start.pointBackendAt
import com.ixtenix.funnetworks.analytics.bigquery.db.BigQueryEventDatabase
import com.ixtenix.sabretooth.start.AppRunner
import com.ixtenix.sabretooth.start.EngineConsole
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Before
import com.ixtenix.funnetworks.felis.FelisInitProvider
import sdk.framework.core.runtime.di.CoreComponent
import sdk.framework.core.runtime.di.CoreComponentImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** What the binding sends to the engine. */
class SentToEngine : EngineMessenger {
    /**
     * Each message is kept as object.method(data), the shape the assertions match with startsWith.
     */
    val sent = ArrayList<String>()
    override fun sendMessage(objectName: String, methodName: String, data: String) {
        sent.add("$objectName.$methodName($data)")
    }
}

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val alarms = app.getSystemService(AlarmManager::class.java)
    private val notifications = app.getSystemService(NotificationManager::class.java)
    private var backend: LocalBackend? = null

    /**
     * The process start: Android creates the manifest's providers before anything else runs;
     * Robolectric makes them only when asked. The core made for an earlier test is dropped.
     */
    @Before
    fun processStart() {
        // Dropping the core component makes the provider created below build a new one for this
        // test.
        CoreComponent.instance = null
        // A new process: no BigQuery worker or event database of an earlier test, and no backend
        // but the one a test starts (a start's backend on this machine answers none).
        listOf(Class.forName("com.ixtenix.funnetworks.analytics.bigquery.BigQueryWorker"), BigQueryEventDatabase::class.java).forEach {
            // Each of these classes keeps its singleton in a static field named instance;
            // reflection sets it to null so that the next use makes a new one.
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        pointBackendAt(app, "http://127.0.0.1:1")
        // FileProvider keeps its roots per authority for the process: those of an earlier test's files dir go
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        // The provider is created last, so its start code runs against the state cleared above.
        Robolectric.setupContentProvider(FelisInitProvider::class.java, "com.ixtenix.sabretooth.felisinitprovider")
    }

    @After
    fun stopBackend() {
        backend?.stop()
    }

    /**
     * Runs main-looper work due within the next 100 ms of simulated time; short posted delays
     * complete, longer timers do not.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The game activity's notifications binding, made in its onCreate as the activity makes it. */
    private fun gameActivity(messenger: SentToEngine = SentToEngine(), launch: Intent? = null): Pair<NotificationsBindingImpl, org.robolectric.android.controller.ActivityController<FragmentActivity>> {
        // Only create here: the binding is built between create and start, so it is in place for
        // the start and resume that follow.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java, launch).create()
        val activity = controller.get()
        val binding = NotificationsBindingImpl(
            activity,
            { prefs.SharedPreferencesHelper.get(app) },
            messenger,
            AnalyticsImpl(),
            object : ApplicationState {
                // The binding reads the app's lifecycle from the activity, so pausing the
                // controller tells it that the game has left the front.
                override val lifecycle: Lifecycle get() = activity.lifecycle
            },
            CoroutineScope(Dispatchers.Main),
        )
        controller.start().resume()
        idle()
        return binding to controller
    }

    private fun startBackend(config: String? = null): LocalBackend {
        val server = LocalBackend(0)
        // A given config replaces the backend's default answer for /config.
        config?.let { server.config = it }
        backend = server
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", server.baseUrl() + "/config").commit()
        // refresh must succeed against the new URL before the test goes on; the cast reaches
        // refresh on the implementation class.
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        idle()
        return server
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // 15 s of wall time for background work; on failure the message names what was awaited.
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            // Idling between sleeps delivers the results that background work posts to the main
            // looper.
            idle()
        }
    }

    @Test
    fun felisStartsAtProcessStartWithTheSharedUid() {
        // The core's uid must equal the .uid file in the app's files dir, written during the
        // start.
        val uid = FelisCore.appDeviceContext.uid
        assertEquals(uid, File(app.filesDir, ".uid").readText())
        assertNotNull(ServiceLocator.remoteConfigManager)

        // another app asks for the uid file: it gets a content URI that reads back the uid
        val controller = Robolectric.buildActivity(LocalUidFileProviderActivity::class.java).setup()
        // setup runs the activity far enough for it to set its result, which is read from the
        // shadow.
        val result = shadowOf(controller.get()).resultIntent
        assertEquals("com.ixtenix.sabretooth.ACTION_RETURN_FILE", result.action)
        assertEquals("com.ixtenix.sabretooth.o7uid.fileprovider", result.data!!.authority)
        // Reading through the content resolver shows that the URI resolves, through the file
        // provider, to the uid file.
        assertEquals(uid, app.contentResolver.openInputStream(result.data!!)!!.reader().readText())
    }

    @Test
    fun remoteConfigIsFetchedAtStartAndOnEveryReturnToTheApp() {
        val server = LocalBackend(0).also { backend = it }
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", server.baseUrl() + "/config").commit()
        // Called again after the URL is set, so this start's fetch goes to the test's server; the
        // @Before start used the unreachable address.
        processStart()
        val fetches = { server.received.count { it.path == "/config" } }
        // Waits for both a fetch and the parsed push provider URL, which the expected value builds
        // from the server's base URL.
        waitFor("config at start") { fetches() >= 1 && ServiceLocator.remoteConfigManager.serviceUrls?.pushNotificationProvider == server.baseUrl() + "/push" }

        // the app goes to the background and comes back, as the process lifecycle tells it
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val before = fetches()
        // ON_STOP followed by ON_RESUME on the process lifecycle is the return to the app that
        // must trigger another fetch.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        waitFor("config when the app is back") { fetches() > before }
    }

    @Test
    fun aTruncatedCachedConfigIsPassedOverAtStartAndTheFetchedOneTaken() {
        // A cached file cut off mid-string: the start must pass over it, and the fetched config
        // then takes its place.
        File(app.filesDir, "remoteConfig.json").writeText("""{"pnp":"http://127.0""")
        processStart()
        val server = startBackend()
        assertEquals(server.baseUrl() + "/push", ServiceLocator.remoteConfigManager.serviceUrls?.pushNotificationProvider)
    }

    @Test
    fun felisConfigServesItsCacheOfflineThenFetchesOnResumeAndFollowsAUidOverride() {
        val server = LocalBackend(0).also { backend = it }
        server.config = """{"gameId":"fetched","pnp":"{base}/push"}"""
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", server.baseUrl() + "/config").commit()
        File(app.filesDir, "remoteConfig.json").writeText("""{"gameId":"cached"}""")
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val online = manager.activeNetworkInfo
        // With no active network, the start and the first return must work from the cached file
        // alone.
        connectivity.setActiveNetworkInfo(null)
        processStart()
        // The Felis config provider of the component made by this start, read directly to check
        // the ads config.
        val config = (CoreComponent.get() as CoreComponentImpl).felisConfigProvider.get()
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val backToTheApp = {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            idle()
        }

        // offline, the app comes back: the cached config, nothing fetched
        backToTheApp()
        assertEquals("cached", runBlocking { config.getAdsConfig() }?.gameId)
        // While offline, not a single config request reaches the server.
        assertTrue(server.received.none { it.path == "/config" })

        // online: fetched, and the legacy config manager has it too
        connectivity.setActiveNetworkInfo(online)
        backToTheApp()
        // runBlocking because getAdsConfig suspends; polled until the fetched gameId replaces the
        // cached one.
        waitFor("fetched config") { runBlocking { config.getAdsConfig() }?.gameId == "fetched" }
        waitFor("the legacy config manager's copy") {
            ServiceLocator.remoteConfigManager.serviceUrls?.pushNotificationProvider == server.baseUrl() + "/push"
        }

        // the backend moves the user to another uid: the app takes it and fetches the config for it
        server.uidOverride = "moved-uid"
        backToTheApp()
        // the core of this test's first start still listens too: wait for this start's own uid
        waitFor("config of the new uid") {
            // Both conditions must hold: the uid has switched, and a config request carried
            // uid=moved-uid in its query.
            FelisCore.appDeviceContext.uid == "moved-uid" && server.received.any { it.path == "/config" && it.query == "uid=moved-uid" }
        }
        assertEquals("moved-uid", FelisCore.appDeviceContext.uid)
        assertEquals("moved-uid", File(app.filesDir, ".uid").readText())
    }

    @Test
    fun uidIsAskedOfASiblingAppWhichAnswersOrTimesOut() {
        // register(code) returns a pending result that the UidRequestActivity with the same
        // request code completes.
        val handler = FelisCoreComponent.getInstance().requestActivitiesHandler
        // Builds a UidRequestActivity that asks LocalUidFileProviderActivity under the given
        // request code, and runs it through setup.
        fun ask(code: Int) = Robolectric.buildActivity(
            UidRequestActivity::class.java,
            Intent(app, UidRequestActivity::class.java)
                .putExtra(UidRequestActivity.ARG_INTENT, Intent(app, LocalUidFileProviderActivity::class.java))
                .putExtra(UidRequestActivity.ARG_REQ_CODE, code),
        ).setup().get()

        val answered = handler.register(7)
        val asking = ask(7)
        val sent = shadowOf(asking).nextStartedActivityForResult
        // The sibling's answer comes from this app's own provider activity, built from the exact
        // intent that was sent.
        val sibling = Robolectric.buildActivity(LocalUidFileProviderActivity::class.java, sent.intent).setup().get()
        // Passing the sibling's result code and intent back completes request 7 with the file
        // provider URI and finishes the asking activity.
        shadowOf(asking).receiveResult(sent.intent, shadowOf(sibling).resultCode, shadowOf(sibling).resultIntent)
        assertEquals("com.ixtenix.sabretooth.o7uid.fileprovider", answered.getCompleted()!!.data!!.authority)
        assertTrue(asking.isFinishing)

        val silent = handler.register(8)
        val waiting = ask(8)
        // After 2400 ms without an answer the request is still open; 200 ms later it has completed
        // with null, so the timeout falls between 2.4 s and 2.6 s, and it also finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
        assertTrue(!silent.isCompleted)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(silent.getCompleted())
        assertTrue(waiting.isFinishing)
    }

    @Test
    fun aFirstStartTakesTheUidThatASiblingAppAnswers() {
        // a sibling app that shares its uid is installed; this app has no uid stored yet
        val sibling = "com.ixtenix.sibling"
        // An installed package whose activity carries the name of LocalUidFileProviderActivity;
        // the start is expected to address its request to this package.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = sibling
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = sibling }
            activities = arrayOf(android.content.pm.ActivityInfo().apply { packageName = sibling; name = LocalUidFileProviderActivity::class.java.name })
        })
        // With no stored uid, the restart below has to look for one elsewhere.
        File(app.filesDir, ".uid").delete()
        processStart()

        // the start asks it through UidRequestActivity, and it answers with its uid file
        val asking = Robolectric.buildActivity(UidRequestActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val sent = shadowOf(asking).nextStartedActivityForResult
        assertEquals(sibling, sent.intent.component!!.packageName)
        val siblingFile = File(app.cacheDir, "sibling.uid").apply { writeText("sibling-uid") }
        // The answer is a file URI to a file that holds sibling-uid; the start must read it and
        // adopt that uid.
        shadowOf(asking).receiveResult(sent.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(siblingFile)))
        waitFor("the sibling's uid") { FelisCore.appDeviceContext.uid == "sibling-uid" }
        assertEquals("sibling-uid", File(app.filesDir, ".uid").readText())
    }

    @Test
    fun siblingAppsReadTheCommonDataProvider() {
        val key = "O7Compliance_GvlSpecificationVersion" // as the compliance part stores the vendor list
        // Stores 3 under this key in the compliance preferences, the value the provider is
        // expected to serve.
        sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceStorage().preferences(app, key).edit().putInt(key, 3).commit()
        val uri = android.net.Uri.parse("content://com.ixtenix.sabretooth.o7common.contentprovider/data")
        val rows = app.contentResolver.query(uri, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) to c.getString(1) else null }.toList()
        }
        // The provider returns rows of an int id and a string value; row 2 carries the value just
        // stored.
        assertEquals(listOf(1 to "33.3.5-gvl", 2 to "3"), rows)
        // Appending an id to the URI selects a single row.
        val one = app.contentResolver.query(android.net.Uri.withAppendedPath(uri, "1"), null, null, null, null)!!
        assertEquals(1, one.count)
        one.close()
    }

    @Test
    fun startFromANotificationIsToldToTheEngineOnce() {
        val messenger = SentToEngine()
        // A notification tap: launchedViaNotification plus the push fields; pnd becomes the id
        // remote-42, and the long text must not reach the engine.
        val tap = Intent().putExtra("launchedViaNotification", 1234L).putExtra("pnd", "42").putExtra("long", "Gift waiting")
        gameActivity(messenger, tap)
        val start = messenger.sent.single { it.startsWith("NativeInterface._SetPushNotificationStart(") }
        assertTrue(start.contains("\"id\":\"remote-42\"") && !start.contains("Gift waiting"))

        gameActivity(messenger, tap) // the same notification again is not reported twice
        assertEquals(1, messenger.sent.count { it.startsWith("NativeInterface._SetPushNotificationStart(") })
    }

    @Test
    fun startFromAReminderWithoutAltIdIsTrackedAsALocalNotification() {
        // A reminder without an alt id is logged as an ordinary push event with a null id, read
        // from Robolectric's captured Analytics log.
        gameActivity(SentToEngine(), Intent().putExtra("launchedViaNotification", 5678L).putExtra("reminder", true))
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("logEvent OrdinaryPushEvent(type=ordinary, id=null") })
    }

    @Test
    fun reminderIsScheduledFiredAndCleared() {
        val (binding, game) = gameActivity()
        // Two reminders due in 60 s and 120 s, each of which must get its own alarm.
        binding.setReminders("""[{"id":"r1","title":"Hey","text":"Come back","time":60},{"id":"r2","text":"Later","time":120}]""")
        idle()
        val shadow = shadowOf(alarms)
        assertEquals(2, shadow.scheduledAlarms.size)
        val first = shadow.scheduledAlarms.minByOrNull { it.triggerAtTime }!!
        // The earliest alarm must lie 55 to 60 s ahead: the time in seconds turned into
        // milliseconds, with slack for the time the test has taken.
        assertTrue(first.triggerAtTime - System.currentTimeMillis() in 55_000..60_000)

        game.pause().stop() // in front, a reminder would go to the engine instead (see the last test)
        // Sending the alarm's pending intent by hand is what delivers the reminder.
        first.operation!!.send()
        idle()
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("Come back", shadowOf(shown).contentText)
        assertEquals("Hey", shadowOf(shown).contentTitle)

        // Clearing the reminders removes both alarms.
        binding.clearReminders()
        idle()
        assertEquals(0, shadow.scheduledAlarms.size)
    }

    @Test
    fun rebootReschedulesComingRemindersAndShowsMissedOnesButNotFiredOnes() {
        val (binding, game) = gameActivity()
        // soon and fired fall due in 1 s and later in an hour; the sleep below lets the two short
        // ones pass.
        binding.setReminders("""[{"id":"soon","text":"Missed","time":1},{"id":"fired","text":"Seen","time":1},{"id":"later","text":"Coming","time":3600}]""")
        idle()
        // Over a second, so soon and fired are overdue while later still lies ahead.
        Thread.sleep(1100)
        game.pause().stop().destroy()
        // the second one's alarm fires before the device goes off, and its notification is dismissed
        shadowOf(alarms).scheduledAlarms.single { shadowOf(it.operation).requestCode == 1 }.operation!!.send()
        idle()
        // Before the reboot, only the fired reminder has been shown.
        assertEquals("Seen", shadowOf(shadowOf(notifications).allNotifications.single()).contentText)
        notifications.cancelAll()
        shadowOf(alarms).scheduledAlarms.forEach { alarms.cancel(it.operation!!) } // the device went off: its alarms are gone

        // The boot broadcast is sent straight to LocalReminderReboot, as after a restart.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, LocalReminderReboot::class.java))
        idle()
        val checked = java.util.concurrent.CountDownLatch(1)
        executor.BackgroundExecutor.executor.execute { checked.countDown() } // after the boot check
        checked.await()
        // Only later gets a new alarm; soon and fired are overdue.
        assertEquals(1, shadowOf(alarms).scheduledAlarms.size)
        // shown in id order, one replacing the other: "Seen" shown again would be the one left
        assertEquals("Missed", shadowOf(shadowOf(notifications).allNotifications.single()).contentText)
    }

    private fun push(vararg data: Pair<String, String>) {
        // A new messaging service for each push; the message is built from a Bundle of the given
        // string pairs only.
        val service = Robolectric.buildService(O7FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        idle()
    }

    @Test
    fun pushIsShownUnlessRemoteConfigObstructsIt() {
        // Once opted in, a push lands in the tray with its long text as the content.
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        push("title" to "News", "short" to "New level", "long" to "A new level is out", "pnd" to "7")
        assertEquals("A new level is out", shadowOf(shadowOf(notifications).allNotifications.single()).contentText)

        notifications.cancelAll()
        // A config whose dI.oM is BACKEND makes the next push be dropped from the tray.
        startBackend("""{"dI":{"oM":"BACKEND"}}""")
        push("short" to "x", "long" to "dropped")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun newTokenIsRegisteredOnThePushBackendAndUnsubscribeDeletesIt() {
        val server = startBackend()
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        // A new token while opted in must be registered at /push on the backend.
        Robolectric.buildService(O7FirebaseMessagingService::class.java).create().get().onNewToken("tok1")
        val calls = { server.received.filter { it.path == "/push" } }
        waitFor("registration") { calls().isNotEmpty() }
        val post = calls().single()
        assertEquals("POST", post.method)
        assertEquals("""{"pushToken":"FCM|tok1"}""", post.body)
        // The query carries u with the core's uid and an s parameter; the body prefixes the token
        // with FCM|.
        assertTrue(post.query.contains("u=" + FelisCore.appDeviceContext.uid) && post.query.contains("s="))

        // Unsubscribing sends a DELETE for the token and turns the opt-in off.
        push.PushNotifications.unsubscribe(app)
        waitFor("unregistration") { calls().size == 2 }
        assertEquals("DELETE", calls()[1].method)
        assertTrue(!PushHandler.isUserOptedInPushNotifications(app))
    }

    /** The re-register of an opted-in token: each config that names the push backend sends it again. */
    @Test
    fun anOptedInTokenIsRegisteredAgainWithEachConfig() {
        // Token and opt-in are stored before the server starts, so the first config alone leads to
        // the registration.
        PushHandler.setFirebasePushNotificationToken(app, "tok3")
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        val server = startBackend()
        waitFor("registration") { server.received.any { it.path == "/push" } }
        // A second refresh gets the config again and must register the same token once more.
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        waitFor("second registration") { server.received.count { it.path == "/push" } == 2 }
        assertTrue(server.received.filter { it.path == "/push" }.all { it.method == "POST" && it.body == "{\"pushToken\":\"FCM|tok3\"}" })
    }

    @Test
    fun engineSubscribesOnceTheNotificationPermissionIsGiven() {
        val server = startBackend()
        PushHandler.setFirebasePushNotificationToken(app, "tok2")
        val (binding, game) = gameActivity()
        // Asked with true, the binding first requests POST_NOTIFICATIONS; nothing goes to /push
        // before the answer.
        binding.startSubscribingToPushNotifications(true)
        idle()
        val request = shadowOf(game.get()).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        assertTrue(server.received.none { it.path == "/push" })

        // Granted in the shadow as well, so a later check of the held permission agrees with the
        // result passed below.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        game.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor("registration") { server.received.any { it.path == "/push" } }
        assertEquals("{\"pushToken\":\"FCM|tok2\"}", server.received.single { it.path == "/push" }.body)

        binding.startUnsubscribingFromPushNotifications()
        waitFor("unregistration") { server.received.count { it.path == "/push" } == 2 }
        assertEquals("DELETE", server.received.last { it.path == "/push" }.method)
    }

    @Test
    fun bigQueryEventsWaitForTheConfigThenGoToItsEventsUrl() {
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        push("short" to "Hi", "long" to "Gift waiting", "pnd" to "42") // logs "notification-remote"
        // Started after the push: the event waited until a config named where events go.
        val server = startBackend()
        waitFor("events") { server.received.any { it.path == "/events" } }
        val batch = org.json.JSONArray(server.received.first { it.path == "/events" }.body)
        // earlier tests in this JVM may have queued events of their own (a crash report) first
        val event = (0 until batch.length()).map { batch.getJSONObject(it) }.first { it.getString("gid") == "notification-remote" }
        // Each sent event carries a seqNum.
        assertTrue(event.has("seqNum"))
    }

    @Test
    fun pushInFrontGoesToTheEngineAndNotToTheTray() {
        val game = AppRunner() // the launcher opens the game, whose notifications binding blocks pushes while it is in front
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        // Engine messages are printed to standard output as lines starting with engine <-.
        // Capturing System.out is how the test reads them, and the finally restores it even when a
        // step fails.
        val out = System.out
        val engine = java.io.ByteArrayOutputStream()
        System.setOut(java.io.PrintStream(engine, true))
        try {
            EngineConsole { game.activity }.run("readyToReceiveMessages")
            push("short" to "Hi", "long" to "Gift waiting", "pnd" to "42")
            game.idle()
        } finally {
            System.setOut(out)
        }
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // Exactly one _OnPushNotification line: the push went to the engine with id remote-42 and
        // without the long text.
        val message = engine.toString().lines().single { it.startsWith("engine <- NativeInterface._OnPushNotification(") }
        assertTrue(message.contains("\"id\":\"remote-42\""))
        assertNull(Regex("\"long\"").find(message))
    }

    @Test
    fun aPostToAJspAddressIsSentAsAForm() {
        val server = LocalBackend(0).also { backend = it }
        // For a .jsp address the POST body goes out as a form: the server sees a=1 as sent, and
        // answers {}.
        assertEquals("{}", com.ixtenix.funnetworks.util.RESTClient.getString(server.baseUrl() + "/ad.jsp?id=1", "a=1"))
        assertEquals("a=1", server.received.single { it.path == "/ad.jsp" }.body)
    }

    @Test
    fun aFullLogFileThatCannotBeTrimmedTakesItsLinesAndNoMore() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val dir = app.getExternalFilesDir(null)!!
        // 600,000 lines of 9 bytes each make 5,400,000 bytes.
        val log = File(dir, "o7logger.txt").apply { writeText("old line\n".repeat(600_000)) } // over 5 MB
        // A directory at the temp file's path, with a file inside it, keeps the trimmed copy from
        // being written.
        File(dir, "o7loggerTemp.txt/kept").apply { parentFile!!.mkdirs(); writeText("") } // the trimmed copy cannot be written
        com.ixtenix.funnetworks.util.Logger.toggleWritableLogger(app, true)
        try {
            // Waits until the start banner, a row of 70 # followed by a blank line, has been
            // written.
            waitFor("the start lines") { log.readText().contains("#".repeat(70) + "\n \n") }
            val length = log.length()
            Thread.sleep(1000)
            // A second later the file has the same length, so no further lines went in.
            assertEquals(length, log.length())
        } finally {
            com.ixtenix.funnetworks.util.Logger.toggleWritableLogger(app, false)
        }
    }

    @Test
    fun logToFileTurnedOffAndOnAgainLogsToTheFileAgain() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        com.ixtenix.funnetworks.util.Logger.toggleWritableLogger(app, true)
        try {
            // Waits until file logging is really on before it is switched off and on again.
            waitFor("the log file") { com.ixtenix.funnetworks.util.Logger.shouldLogToFile() }
            com.ixtenix.funnetworks.util.Logger.toggleWritableLogger(app, false)
            com.ixtenix.funnetworks.util.Logger.toggleWritableLogger(app, true)
            // Off and then on at once must leave file logging on, with no wait.
            assertTrue(com.ixtenix.funnetworks.util.Logger.shouldLogToFile())
        } finally {
            com.ixtenix.funnetworks.util.Logger.toggleWritableLogger(app, false)
        }
    }
}
