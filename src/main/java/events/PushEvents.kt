package events

/** A launch from a notification, as NotificationsBindingImpl tracks it (see its two branches). */
data class OrdinaryPushEvent(
    val type: String,
    val id: String?,
    val button: Long?,
    val fromScheduler: Long?,
    val action: String?,
    val anyAction: Boolean,
)

data class ReminderPushEvent(
    val pnd: String?,
    val mID: String?,
    val button: Long?,
    val data: String,
    val anyAction: Boolean,
)
