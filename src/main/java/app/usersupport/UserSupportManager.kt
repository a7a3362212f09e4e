/*
 * Links engine user-support requests to the support repository and to navigation. startSupport,
 * showNotification and syncStatus each launch a separate coroutine object on the shared scope, and
 * those objects call back into this manager for its activity, data source, repository and
 * sendPendingChange. The pending flag is stored on the repository's scope first and then reported
 * to the engine.
 */
package app.usersupport

import androidx.fragment.app.FragmentActivity
import app.installed.AdConfig2
import app.installed.BillingTracker
import app.url.UrlBuilder
import app.engine.EngineMessenger
import com.ixtenix.engine.usersupport.UserSupportBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserSupportManager(
    val repository: UrlBuilder,
    val activity: FragmentActivity,
    val dataSource: AdConfig2,
    val scope: CoroutineScope
): UserSupportListener, UserSupportBinding {
    var listener: EngineMessenger? = null

    /* Determines if we have valid user credentials */
    override suspend fun hasValidToken(): Boolean {
        // dataSource must be a BillingTracker, or this cast throws.
        val creds = (dataSource as BillingTracker).loadUser()
        val token = creds?.token
        // A missing user, a null token and a blank token all count as invalid.
        return !token.isNullOrBlank()
    }

    /* Stores the pending-message flag and reports it to the engine */
    override suspend fun sendPendingChange(value: Boolean) {
        // Must switch to repository scope
        withContext(repository.scope) {
            repository.sendPendingChange(value)
        }

        // With no listener set, the flag is still stored but the engine is not told.
        listener?.let {
            it.sendMessage(
                "NativeInterface",
                "_OnUserSupportMessagePendingChange",
                value.toString()
            )
        }
    }

    override fun startSupport() {
        scope.launch { StartSupportCoroutine(this@UserSupportManager).run() }
    }

    override fun showNotification() {
        scope.launch { ShowNotificationCoroutine(this@UserSupportManager).run() }
    }

    override fun syncStatus() {
        scope.launch { SyncStatusCoroutine(this@UserSupportManager).run() }
    }

    companion object

}
