package com.ixtenix.engine.reminder

import android.content.Context
import storage.PreferencesProvider

/** Sets the alarms of all stored reminders again (after a reboot the system has dropped them). */
class LocalReminderHandler(private val context: Context) {
    fun reschedule() {
        val count = PreferencesProvider.get(context).getInt("reminderId", 0)
        for (id in 0 until count) {
            LocalReminder.scheduleReminder(context, id, false)
        }
    }
}
