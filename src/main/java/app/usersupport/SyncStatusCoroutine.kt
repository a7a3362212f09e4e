package app.usersupport

import app.installed.BillingTracker
import kotlinx.coroutines.withContext

class SyncStatusCoroutine(private val owner: UserSupportManager) {

    /* Syncs support status */
    suspend fun run() {
        // Without a user, no status fetch happens.
        val creds = (owner.dataSource as BillingTracker).loadUser() ?: return

        val enabled = creds.enabled

        // Must switch to repository scope
        val syncSuccessful = withContext(owner.repository.scope) {
            owner.repository.fetchStatus()
        }

        /* If result is different, store it and notify engine */
        if (enabled != syncSuccessful) {
            owner.sendPendingChange(syncSuccessful)
        }
    }

}
