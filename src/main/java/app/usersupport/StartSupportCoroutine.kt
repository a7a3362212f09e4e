/*
 * Opens the user-support web page. The pending-message flag is cleared first; then a coroutine on
 * the owner's scope loads the stored user, builds the support URL from its token and navigates to
 * it.
 */
package app.usersupport

import app.installed.BillingTracker
import android.content.pm.ActivityInfo
import kotlinx.coroutines.launch
import app.navigation.api.Destination
import ui.AdSizeUtils
import app.util2.CommonUtils

class StartSupportCoroutine(private val owner: UserSupportManager) {

    /* Starts support flow */
    suspend fun run() {
        /* Clears the pending-message flag before opening support */
        owner.sendPendingChange(false)
        // run() returns once this coroutine is launched and does not wait for navigation.
        owner.scope.launch {
            // If no user is stored, the flow ends without navigating.
            val creds = (owner.dataSource as BillingTracker).loadUser() ?: return@launch

            val url = owner.repository.buildUrl(creds.token)

            // Sensor portrait is used when no default orientation is found.
            val orientation = CommonUtils.getDefaultOrientation(owner.activity)
                ?: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

            val destination = Destination.WebPage(
                url,
                "O7UserSupport",
                true,
                true,
                orientation,
                false
            )

            AdSizeUtils.getNavigator(owner.activity).navigate(
                destination
            )
        }
    }
}
