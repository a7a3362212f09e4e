package com.ixtenix.engine.notifications

/** Local reminders that the engine sets as JSON. */
interface NotificationBinding {
    fun setReminders(jsonString: String)

    fun clearReminders()
}
