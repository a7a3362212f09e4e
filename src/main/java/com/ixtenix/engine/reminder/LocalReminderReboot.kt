/*
 * Broadcast receiver that reschedules local reminders synchronously through the app component's
 * handler. It then queues boot-reminder display on a background executor, and it brackets the work
 * with start and end error-reporting breadcrumbs.
 */
package com.ixtenix.engine.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import component.AppComponentImpl
import executor.BackgroundExecutor
import injection.ComponentRegistry

open class LocalReminderReboot : BroadcastReceiver() {

    final override fun onReceive(context: Context?, intent: Intent?) {
        FelisErrorReporting.reportBreadcrumb("LocalReminderReboot", "start")
        (ComponentRegistry.component as AppComponentImpl).localReminderHandlerProvider.get().reschedule()

        /*
         * onReceive is called in the main thread so command execution needs to be delegated to
         * a worker thread.
         */
        BackgroundExecutor.executor.execute {
            LocalReminderInjector.INSTANCE.showOnBootRemindersIfNecessary(context)
        }
        // Logged once the task is queued, so it can come before the background reminder work has
        // finished.
        FelisErrorReporting.reportBreadcrumb("LocalReminderReboot", "end")
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
