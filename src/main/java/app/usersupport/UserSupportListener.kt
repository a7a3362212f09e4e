package app.usersupport

/** What the support flows ask of their manager. */
interface UserSupportListener {
    suspend fun hasValidToken(): Boolean

    suspend fun sendPendingChange(value: Boolean)
}
