package com.ixtenix.funnetworks

import android.Manifest
import android.app.AlarmManager
import android.content.pm.PackageManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import analytics.AnalyticsImpl
import app.engine.EngineMessenger
import appstate.ApplicationState
import backend.LocalBackend
import com.google.firebase.messaging.RemoteMessage
import com.ixtenix.engine.notifications.NotificationsBindingImpl
import com.ixtenix.engine.reminder.LocalReminderReboot
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.appdevice.uid.share.LocalUidFileProviderActivity
import com.ixtenix.funnetworks.push.O7FirebaseMessagingService
import com.ixtenix.funnetworks.push.PushHandler
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Before
import com.ixtenix.funnetworks.felis.FelisInitProvider
import sdk.framework.core.runtime.di.CoreComponent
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import java.io.File
import java.time.Duration

/** What the binding sends to the engine. */
class SentToEngine : EngineMessenger {
    val sent = ArrayList<String>()
    override fun sendMessage(objectName: String, methodName: String, data: String) {
        sent.add("$objectName.$methodName($data)")
    }
}

// SabretoothApplication is not in the build yet; the manifest's providers start all the same.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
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
        CoreComponent.instance = null
        Robolectric.setupContentProvider(FelisInitProvider::class.java, "com.ixtenix.sabretooth.felisinitprovider")
    }

    @After
    fun stopBackend() {
        backend?.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The game activity's notifications binding, made in its onCreate as the activity makes it. */
    private fun gameActivity(messenger: SentToEngine = SentToEngine()): Pair<NotificationsBindingImpl, org.robolectric.android.controller.ActivityController<FragmentActivity>> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val activity = controller.get()
        val binding = NotificationsBindingImpl(
            activity,
            { prefs.SharedPreferencesHelper.get(app) },
            messenger,
            AnalyticsImpl(),
            object : ApplicationState {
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
        config?.let { server.config = it }
        backend = server
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", server.baseUrl() + "/config").commit()
        assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        idle()
        return server
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun felisStartsAtProcessStartWithTheSharedUid() {
        val uid = FelisCore.appDeviceContext.uid
        assertEquals(uid, File(app.filesDir, ".uid").readText())
        assertNotNull(ServiceLocator.remoteConfigManager)

        // another app asks for the uid file: it gets a content URI that reads back the uid
        val controller = Robolectric.buildActivity(LocalUidFileProviderActivity::class.java).setup()
        val result = shadowOf(controller.get()).resultIntent
        assertEquals("com.ixtenix.sabretooth.ACTION_RETURN_FILE", result.action)
        assertEquals("com.ixtenix.sabretooth.o7uid.fileprovider", result.data!!.authority)
        assertEquals(uid, app.contentResolver.openInputStream(result.data!!)!!.reader().readText())
    }

    @Test
    fun reminderIsScheduledFiredAndCleared() {
        val (binding, game) = gameActivity()
        binding.setReminders("""[{"id":"r1","title":"Hey","text":"Come back","time":60},{"id":"r2","text":"Later","time":120}]""")
        idle()
        val shadow = shadowOf(alarms)
        assertEquals(2, shadow.scheduledAlarms.size)
        val first = shadow.scheduledAlarms.minByOrNull { it.triggerAtTime }!!
        assertTrue(first.triggerAtTime - System.currentTimeMillis() in 55_000..60_000)

        game.pause().stop() // in front, a reminder would go to the engine instead (see the last test)
        first.operation!!.send()
        idle()
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("Come back", shadowOf(shown).contentText)

        binding.clearReminders()
        idle()
        assertEquals(0, shadow.scheduledAlarms.size)
    }

    @Test
    fun rebootReschedulesComingRemindersAndShowsMissedOnes() {
        val (binding, game) = gameActivity()
        binding.setReminders("""[{"id":"soon","text":"Missed","time":1},{"id":"later","text":"Coming","time":3600}]""")
        idle()
        Thread.sleep(1100)
        game.pause().stop().destroy()
        ShadowAlarmManager.reset() // the device went off: its alarms are gone

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, LocalReminderReboot::class.java))
        waitFor("missed reminder") { shadowOf(notifications).allNotifications.isNotEmpty() }
        assertEquals(1, shadowOf(alarms).scheduledAlarms.size)
        assertEquals("Missed", shadowOf(shadowOf(notifications).allNotifications.single()).contentText)
    }

    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(O7FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        idle()
    }

    @Test
    fun pushIsShownUnlessRemoteConfigObstructsIt() {
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        push("title" to "News", "short" to "New level", "long" to "A new level is out", "pnd" to "7")
        assertEquals("A new level is out", shadowOf(shadowOf(notifications).allNotifications.single()).contentText)

        notifications.cancelAll()
        startBackend("""{"dI":{"oM":"BACKEND"}}""")
        push("short" to "x", "long" to "dropped")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun newTokenIsRegisteredOnThePushBackendAndUnsubscribeDeletesIt() {
        val server = startBackend()
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        Robolectric.buildService(O7FirebaseMessagingService::class.java).create().get().onNewToken("tok1")
        val calls = { server.received.filter { it.path == "/push" } }
        waitFor("registration") { calls().isNotEmpty() }
        val post = calls().single()
        assertEquals("POST", post.method)
        assertEquals("""{"pushToken":"FCM|tok1"}""", post.body)
        assertTrue(post.query.contains("u=" + FelisCore.appDeviceContext.uid) && post.query.contains("s="))

        push.PushNotifications.unsubscribe(app)
        waitFor("unregistration") { calls().size == 2 }
        assertEquals("DELETE", calls()[1].method)
        assertTrue(!PushHandler.isUserOptedInPushNotifications(app))
    }

    @Test
    fun engineSubscribesOnceTheNotificationPermissionIsGiven() {
        val server = startBackend()
        PushHandler.setFirebasePushNotificationToken(app, "tok2")
        val (binding, game) = gameActivity()
        binding.startSubscribingToPushNotifications(true)
        idle()
        val request = shadowOf(game.get()).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        assertTrue(server.received.none { it.path == "/push" })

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
        val server = startBackend()
        waitFor("events") { server.received.any { it.path == "/events" } }
        val batch = org.json.JSONArray(server.received.first { it.path == "/events" }.body)
        // earlier tests in this JVM may have queued events of their own (a crash report) first
        val event = (0 until batch.length()).map { batch.getJSONObject(it) }.first { it.getString("gid") == "notification-remote" }
        assertTrue(event.has("seqNum"))
    }

    @Test
    fun pushInFrontGoesToTheEngineAndNotToTheTray() {
        val messenger = SentToEngine()
        gameActivity(messenger)
        PushHandler.toggleUserOptedInPushNotifications(app, true)
        push("short" to "Hi", "long" to "Gift waiting", "pnd" to "42")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        val message = messenger.sent.single { it.startsWith("NativeInterface._OnPushNotification") }
        assertTrue(message.contains("\"id\":\"remote-42\""))
        assertNull(Regex("\"long\"").find(message))
    }
}
