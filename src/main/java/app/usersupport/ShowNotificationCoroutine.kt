package app.usersupport

import app.navigation.api.Destinations
import ui.AdSizeUtils

class ShowNotificationCoroutine(private val owner: UserSupportManager) {
    /* Clears the pending-message flag and opens the default destination */
    suspend fun run() {
        // The flag write finishes before navigating, because sendPendingChange suspends until
        // then.
        owner.sendPendingChange(false)

        AdSizeUtils.getNavigator(owner.activity).navigate(
            Destinations.DEFAULT
        )
    }

}
