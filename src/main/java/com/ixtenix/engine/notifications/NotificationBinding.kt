package com.ixtenix.engine.notifications

/**
 * What the game activity asks of the notifications part: the engine's reminders as one JSON
 * array (each object: "id", "text", optional "title", "time" in seconds from now), and clearing
 * them all. NotificationsBindingImpl implements it on top of its own reminder calls.
 */
interface NotificationBinding : NotificationsBinding {

    fun setReminders(json: String)

    fun clearReminders()
}
