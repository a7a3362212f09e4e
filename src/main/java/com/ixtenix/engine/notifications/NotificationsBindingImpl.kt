/*
 * Connects Android notification features to the engine through EngineMessenger: it sets up the
 * push provider, keeps the push subscription in step with the notification permission, reports app
 * launches from a notification, and stores, schedules and clears local reminders. Lifecycle
 * callbacks drive the work. onCreate saves the launch extras in NotificationsBinding.BundleHolder
 * and starts push messaging, onStart re-checks the permission, and onResume takes those extras
 * once and reports them. Reminders are numbered slots in the notification preferences, counted by
 * "reminderId". Both saveReminder and clearAllReminders change these slots only while holding
 * LocalReminder.lock. Most of the work runs as coroutines launched on singleScope.
 */
package com.ixtenix.engine.notifications

import analytics.Analytics
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import appstate.ApplicationState
import com.google.gson.JsonObject
import com.ixtenix.engine.InAppPushNotificationBlocker
import com.ixtenix.engine.reminder.LocalReminder
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionRequester
import dagger.Lazy
import events.OrdinaryPushEvent
import events.ReminderPushEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LoggerProvider
import app.engine.EngineMessenger
import org.slf4j.Marker
import org.slf4j.MarkerFactory
import permissionsupport.PermissionSupport
import prefs.SharedPreferencesHelper
import push.DefaultPushNotificationsProvider
import push.PushMessaging
import push.PushNotifications
import push.PushNotificationsProvider
import pushlistener.PushNotificationsListener
import pushlistener.PushNotificationsListenerImpl
import refresh.RefreshController
import refreshreason.RefreshReason
import org.json.JSONArray
import java.util.ServiceLoader

/**
 * A single object serves as the engine-facing NotificationBinding, the activity's lifecycle
 * observer, the permission result listener and the push listener; init registers it as the
 * lifecycle observer.
 */
class NotificationsBindingImpl
    (
    private val activity: FragmentActivity,
    private val appSharedPreferences: Lazy<SharedPreferences>,
    private val engineMessenger: EngineMessenger,
    private val analytics: Analytics,
    applicationState: ApplicationState,
    private val singleScope: CoroutineScope
) : NotificationBinding, DefaultLifecycleObserver, PermissionRequester.PermissionResultListener,
    PushNotificationsListener {

    // The application context, not the activity, is the context passed to push, preferences and
    // system services from coroutines launched on singleScope.
    private val context: Context = activity.applicationContext
    // Stays null until initializePushMessaging runs from the coroutine that onCreate launches.
    private var pushMessaging: PushMessaging? = null
    private val permissionRequester: PermissionRequester

    init {
        // The requester is tied to the activity's lifecycleScope; results reach onResult once
        // onCreate has registered this listener.
        permissionRequester = PermissionSupport.createPermissionRequester("NotificationsBinding", activity.lifecycleScope)
        // Provider discovery runs only while the process-wide PushNotifications.provider is unset,
        // so later bindings reuse the first provider; initialize is still called on every
        // construction.
        singleScope.launch {
            // Loads the only available provider implementation, falling back to the default one
            if (PushNotifications.provider == null) {
                val iterator = ServiceLoader.load(
                    PushNotificationsProvider::class.java,
                    PushNotificationsProvider::class.java.classLoader
                ).iterator()
                val providers = ArrayList<PushNotificationsProvider>()
                while (iterator.hasNext()) {
                    val loadedProvider = iterator.next()
                    // load is called on each provider as it is found, before the count check
                    // below, so every discovered provider has been loaded even when the check then
                    // throws.
                    loadedProvider.load(context)
                    providers.add(loadedProvider)
                }
                // Two or more providers on the class path make this coroutine throw instead of
                // picking one.
                if (providers.size > 1) {
                    throw IllegalStateException(
                        "Multiple implementations available when expecting only one for: '" +
                                PushNotificationsProvider::class.java.name + '\''
                    )
                }
                PushNotifications.provider = providers.firstOrNull()
                if (PushNotifications.provider == null) {
                    LoggerProvider.getLogger().debug(marker, "No push notifications provider found, using default")
                    PushNotifications.provider = DefaultPushNotificationsProvider()
                }
            }
            PushNotifications.provider!!.initialize(context)
        }

        InAppPushNotificationBlocker(context, this, applicationState)
        // Adding the observer here makes androidx deliver onCreate, onStart and onResume,
        // including catch-up events if the activity has already passed those states.
        activity.lifecycle.addObserver(this)
    }

    private fun initializePushMessaging() {
        LoggerProvider.getLogger().debug(marker, "Initialize push messaging")


        // The listener is process-wide and routes received pushes to onPushNotificationReceived;
        // onDestroy sets it back to null.
        PushNotifications.listener = PushNotificationsListenerImpl(this)
        pushMessaging = PushMessaging()

        // The engine hears the subscription state only when the "notifications" key already exists
        // in these preferences; when it is absent, nothing is sent.
        if (SharedPreferencesHelper.get(context).contains("notifications")) {
            sendSubscriptionState(PushNotifications.isSubscribed(context))
        }
    }

    // Acts only when the extras contain "launchedViaNotification". Each non-null extra is copied
    // into the JSON as its string form.
    private fun resolveResumeExtras(extras: Bundle?) {
        if (extras != null && extras.containsKey("launchedViaNotification")) {
            LoggerProvider.getLogger().debug(marker, "Launched via notification with extras: [{}]", extras)
            val pushNotificationJson = JsonObject()

            for (key in extras.keySet()) {
                val value = extras.get(key)
                value?.let { pushNotificationJson.addProperty(key, value.toString()) }
            }

            // Worked examples of the id: "reminder" with altId "a7" gives "a7", pnd "123" gives
            // "remote-123", and neither gives "remote". A reminder without an altId gives null,
            // which Gson stores as JsonNull.
            val id: String? = if (extras.containsKey("reminder")) {
                extras.getString("altId")
            } else if (extras.containsKey("pnd")) {
                "remote-" + extras.getString("pnd")
            } else {
                "remote"
            }
            pushNotificationJson.addProperty("id", id)

            // Skips notifications that were already handled
            pushNotificationJson.takeIf { it.has("launchedViaNotification") }?.run {
                val duplicateIdPrefs =
                    context.getSharedPreferences("pnaDuplicates", Context.MODE_PRIVATE)
                val duId: String = this.get("launchedViaNotification").asString
                if (duplicateIdPrefs.contains(duId)) {
                    return
                } else duplicateIdPrefs.edit().putBoolean(duId, true).apply()
            }

            // "short" and "long" are removed before the JSON reaches the engine, the same as
            // onPushNotificationReceived does for received pushes.
            pushNotificationJson.remove("short")
            pushNotificationJson.remove("long")

            engineMessenger.sendMessage(
                "NativeInterface",
                "_SetPushNotificationStart",
                pushNotificationJson.toString()
            )


            // Any button key gives button 1. "fE" was stored as a string, so asBoolean parses it:
            // "true" gives true, and a missing key gives false.
            val button = if (pushNotificationJson.has("button1") || pushNotificationJson.has("button2")) 1L else null
            val anyAction = if (pushNotificationJson.has("fE")) pushNotificationJson.get("fE").asBoolean else false

                // If a "reminder" key is present, an OrdinaryPushEvent carrying the derived id is
                // tracked. If not, a ReminderPushEvent carrying pnd, mID and the whole JSON string
                // is tracked.
                if (pushNotificationJson.has("reminder")) {
                    analytics.track(
                        OrdinaryPushEvent(
                            type = "ordinary",
                            id = if (pushNotificationJson.has("id") && !pushNotificationJson.get("id").isJsonNull) pushNotificationJson.get("id").asString else null,
                            button,
                            fromScheduler = if (!pushNotificationJson.has("reminder")) 1L else null,
                            action = if (pushNotificationJson.has("notification_action") &&
                                pushNotificationJson.has("launchedViaNotification"))
                                "action"
                            else null,
                            anyAction
                        )
                    )
                } else {
                    analytics.track(
                        ReminderPushEvent(
                            pnd = if (pushNotificationJson.has("pnd")) pushNotificationJson.get("pnd").asString else null,
                            mID = if (pushNotificationJson.has("mID")) pushNotificationJson.get("mID").asString else null,
                            button = button,
                            data = pushNotificationJson.toString(),
                            anyAction = anyAction
                        )
                    )
                }
        }
    }

    // Changes the caller's payload by removing "short" and "long", then forwards the rest to the
    // engine.
    override fun onPushNotificationReceived(payloadJ: JsonObject) {
        LoggerProvider.getLogger().debug(marker, "Got push notification with extras: [{}]", payloadJ)

        payloadJ.remove("short")
        payloadJ.remove("long")

        engineMessenger.sendMessage("NativeInterface", "_OnPushNotification", payloadJ.toString())
    }

    override fun arePushNotificationsAvailable(): Boolean {
        FelisErrorReporting.reportBreadcrumb(marker.name, "arePushNotificationsAvailable")
        return PushNotifications.isAvailable(context)
    }

    @UiThread
    override fun onResult(result: PermissionRequester.PermissionRequestResult) {
        LoggerProvider.getLogger().debug(marker, "Permission result received: [{}]", result)

        // Only the notifications permission leads to a subscription re-check; other results are
        // only logged.
        if (result.permission === Permission.NOTIFICATIONS) {
            LoggerProvider.getLogger().debug(marker, "Notifications permission result received: [{}]", result)
            checkPushNotificationsPermissions()
        }
    }

    // Called from onStart and after a notifications permission result. It does nothing unless the
    // user opted in through startSubscribingToPushNotifications. After that it subscribes when the
    // permission is granted and unsubscribes when it is not.
    private fun checkPushNotificationsPermissions() {
        LoggerProvider.getLogger().debug(marker, "Checking push notifications subscription permissions")

        singleScope.launch {
            val appSP = appSharedPreferences.get()
            if (!appSP.getBoolean(NAME, false)) {
                LoggerProvider.getLogger().debug(marker, "User did not set push notifications, skipping permissions check")
                return@launch
            }

            if (PermissionSupport.isGranted(context, Permission.NOTIFICATIONS)) {
                LoggerProvider.getLogger().debug(
                    marker,
                    "Push notifications permission is granted, send subscribed"
                )

                PushNotifications.sendSubscribed(context, false)
            } else {
                LoggerProvider.getLogger().debug(marker, "Push notifications permission is not granted, unsubscribe")

                PushNotifications.unsubscribe(context)
            }
        }
    }

    // Cancels every shown notification, empties "expandedNotifications", then resets every stored
    // reminder slot and cancels that slot's alarm.
    override fun clearAllReminders() {
        LoggerProvider.getLogger().debug(marker, "Clearing / canceling all reminders")
        singleScope.launch {
            LoggerProvider.getLogger().debug("Canceling all notifications")
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            try {
                // A failure here, including the NullPointerException from a missing manager, is
                // caught and logged, and clearing continues.
                notificationManager!!.cancelAll()
            } catch (e: Exception) {
                LoggerProvider.getLogger().debug("Canceling all notifications failed", e)
            }

            val expandedEditor = context.getSharedPreferences("expandedNotifications", Context.MODE_PRIVATE).edit()
            expandedEditor.clear()
            expandedEditor.apply()

            val prefs = SharedPreferencesHelper.getNotificationPreferences(context)
            val editor = prefs.edit()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            synchronized(LocalReminder.lock) {
                // Example: with reminderId 3, slots 0, 1 and 2 are blanked, and the counter goes
                // back to 0, so the next saveReminder writes slot 0.
                val reminderCount = prefs.getInt("reminderId", 0)
                for (reminderId in 0 until reminderCount) {
                    editor.putString("reminderTitle$reminderId", null)
                    editor.putString("reminderText$reminderId", null)
                    editor.putString("reminderSound$reminderId", null)
                    editor.putString("reminderIcon$reminderId", null)
                    editor.putString("reminderAltId$reminderId", null)
                    editor.putString("reminderGroup$reminderId", null)
                    editor.putLong("reminderTs$reminderId", 0L)
                    editor.putLong("reminderExpTs$reminderId", 0L)
                    // The alarm is cancelled only if this PendingIntent matches the scheduled one:
                    // same request code and same target component, since intent matching ignores
                    // extras.
                    val intent = Intent(context, LocalReminder::class.java)
                    intent.putExtra("id", reminderId)
                    alarmManager!!.cancel(
                        PendingIntent.getBroadcast(
                            context,
                            reminderId,
                            intent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                        )
                    )
                }
                editor.putInt("reminderId", 0)
                // commit writes synchronously while the lock is still held, so a saveReminder
                // waiting on the lock reads the reset counter.
                editor.commit()
            }
        }
    }

    // The state is sent on API 33 and above, where manual subscription is unavailable. Below that,
    // it is sent only when push is available. Example: on API 30 with push unavailable, nothing is
    // sent.
    private fun sendSubscriptionState(subscribed: Boolean) {
        LoggerProvider.getLogger().debug(marker, "Send subscription state with: [{}]", subscribed)

        if (!isManualPushSubscriptionAvailable() || arePushNotificationsAvailable()) {
            LoggerProvider.getLogger().debug(marker, "Send subscription state: [{}] sent!", subscribed)

            engineMessenger.sendMessage(
                "NativeInterface",
                "_SetSubscribedToPushNotifications",
                subscribed.toString()
            )
        }
    }

    override fun isManualPushSubscriptionAvailable(): Boolean {
        LoggerProvider.getLogger().debug(marker, "Check if manual subscription is available")

        // Android 13 (TIRAMISU) brought the runtime POST_NOTIFICATIONS permission, so manual
        // subscription is reported only below it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
    }

    override fun onCreate(owner: LifecycleOwner) {
        LoggerProvider.getLogger().debug(marker, "onCreate")
        // The launch intent's extras: onResume reports a start from a notification to the engine.
        NotificationsBinding.BundleHolder.bundle = activity.intent?.extras

        // Registered against the activity, so permission results arrive while it is alive.
        permissionRequester.registerResultListener(activity, this)
        // The activity is the LifecycleOwner, so refresh events stop when it is destroyed.
        RefreshController.getInstance().getRefreshes().observe(activity, Observer(this::onRefresh))

        singleScope.launch {
            initializePushMessaging()
        }
    }

    // Only logs push-triggered refreshes; other refresh reasons are ignored.
    private fun onRefresh(reason: RefreshReason) {
        if (reason is RefreshReason.PushNotification) {
            LoggerProvider.getLogger().debug(marker, "Activity notified with push notification: [{}]", reason.pnd)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        LoggerProvider.getLogger().debug(marker, "onStart")
        FelisErrorReporting.reportBreadcrumb(marker.name, "onStart")

        // Runs at every start, so a permission revoked in system settings becomes an unsubscribe
        // the next time the app is in the foreground.
        checkPushNotificationsPermissions()
    }

    override fun onResume(owner: LifecycleOwner) {
        LoggerProvider.getLogger().debug(marker, "onResume")

        singleScope.launch {
            // The bundle is taken and cleared, so only the first resume after onCreate reports the
            // launch; later resumes see null.
            val extras = NotificationsBinding.BundleHolder.bundle
            NotificationsBinding.BundleHolder.bundle = null

            var refreshNeeded = false

            val prefs = SharedPreferencesHelper.getNotificationPreferences(context)
            // The GOT_NOTIFICATION flag is reset before the refresh, so one stored notification
            // triggers one refresh. The pnd comes from the launch extras and is null if there were
            // none.
            if (prefs.getBoolean(GOT_NOTIFICATION, false)) {
                val settingsEditor = prefs.edit()
                settingsEditor.putBoolean(GOT_NOTIFICATION, false)
                settingsEditor.apply()
                refreshNeeded = true
            }

            if (refreshNeeded) {
                RefreshController.getInstance().refresh(RefreshReason.PushNotification(extras?.getString("pnd")))
            }
            resolveResumeExtras(extras)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LoggerProvider.getLogger().debug(marker, "onDestroy")
        FelisErrorReporting.reportBreadcrumb(marker.name, "onDestroy")

        // Clears the process-wide listener, so received pushes are no longer forwarded to this
        // binding's engine messenger.
        PushNotifications.listener = null
    }

    override fun setReminder(
        altId: String?,
        json: String?,
        timestamp: Long,
        authorized: Boolean,
        expTs: Long
    ) {
        // Saved with no title; the flag is forwarded to saveReminder as authorized.
        singleScope.launch {
            saveReminder(
                authorized,
                context,
                altId,
                null,
                json,
                timestamp,
                expTs
            )
        }
    }

    override fun setReminderWithTitle(
        altId: String?,
        title: String?,
        json: String?,
        timestamp: Long,
        challengeEnabled: Boolean,
        expTs: Long
    ) {
        // Saved as setReminder saves it, with the title; challengeEnabled is passed as its authorized flag.
        singleScope.launch { saveReminder(challengeEnabled, context, altId, title, json, timestamp, expTs) }
    }

    override fun setReminders(json: String) {
        // Reminders are read from a JSON array. A parse error, or an element missing "text" or
        // "time", throws on the calling thread. Reminders already queued by then stay queued.
        val reminders = JSONArray(json)
        for (i in 0 until reminders.length()) {
            val reminder = reminders.getJSONObject(i)
            // "time" is seconds from now. Example: time 60 at now T ms gives timestamp T + 60000.
            // An empty title becomes null. Each reminder is saved with the flag false and expTs 0.
            setReminderWithTitle(
                reminder.optString("id"),
                reminder.optString("title").ifEmpty { null },
                reminder.getString("text"),
                System.currentTimeMillis() + reminder.getLong("time") * 1000,
                false,
                0L
            )
        }
    }

    override fun clearReminders() = clearAllReminders()

    /** Stores the reminder under the next free id and sets its alarm; LocalReminder shows it. */
    private fun saveReminder(
        authorized: Boolean,
        context: Context,
        altId: String?,
        title: String?,
        text: String?,
        timestamp: Long,
        expTs: Long
    ) {
        // The current value of "reminderId" chooses the slot. The same lock guards the reset in
        // clearAllReminders.
        synchronized(LocalReminder.lock) {
            val prefs = SharedPreferencesHelper.getNotificationPreferences(context)
            val id = prefs.getInt("reminderId", 0)
            prefs.edit()
                .putString("reminderTitle$id", title)
                .putString("reminderText$id", text)
                .putString("reminderAltId$id", altId)
                .putLong("reminderTs$id", timestamp)
                .putLong("reminderExpTs$id", expTs)
                .commit()
            LocalReminder.scheduleReminder(context, id, true)
        }
    }

    // The opt-in flag is stored first, so checkPushNotificationsPermissions acts afterwards. When
    // permission is missing, the request's result comes back through onResult, which runs that
    // check again.
    override fun startSubscribingToPushNotifications(authorization: Boolean) {
        LoggerProvider.getLogger().debug(marker, "Start subscribing to push notifications")

        singleScope.launch {
            appSharedPreferences.get().edit().putBoolean(NAME, true).apply()
            if (PermissionSupport.isGranted(context, Permission.NOTIFICATIONS)) {
                // When permission is already granted, the engine gets _NativeDialogCancelled with
                // an empty payload and the subscription is sent immediately.
                engineMessenger.sendMessage("NativeInterface", "_NativeDialogCancelled", "")
                PushNotifications.sendSubscribed(context, false)
            } else {
                permissionRequester.requestPermission(
                    Permission.NOTIFICATIONS,
                    authorization,
                    false,
                    Int.MAX_VALUE
                )
            }
        }
    }

    override fun startUnsubscribingFromPushNotifications() {
        LoggerProvider.getLogger().debug(marker, "Start unsubscribing from push notifications")

        singleScope.launch {
            // Clearing the flag also stops later onStart checks from subscribing again.
            appSharedPreferences.get().edit().putBoolean(NAME, false).apply()
            PushNotifications.unsubscribe(context)
        }
    }

    companion object {
        /**
         * The key of the push opt-in flag in appSharedPreferences, written by the subscribe and
         * unsubscribe methods and read by checkPushNotificationsPermissions.
         */
        private const val NAME = "notifications"
        private const val GOT_NOTIFICATION = "gotNotification"
        /**
         * A getter, so MarkerFactory is asked for the "Notifications" marker each time it is read.
         */
        private val marker: Marker
            get() = MarkerFactory.getMarker("Notifications")
    }
}
