package model

/** Why the remote config is fetched again. */
sealed class RefreshReason {
    /** The backend gave the app another user id. */
    object UidChanged : RefreshReason()
}
