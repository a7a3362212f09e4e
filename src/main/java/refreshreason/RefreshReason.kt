package refreshreason

/** Why the app's state is refreshed. */
sealed class RefreshReason {
    /** A push notification arrived; [pnd] is its id, when it has one. */
    data class PushNotification(val pnd: String?) : RefreshReason()
}
