package app.navigation

import android.os.Bundle
import app.navgraph.GraphDestination

/** Goes to a destination; with a request code, the entry it leaves waits for the destination's result. */
class NavigateAction(
    private val route: GraphDestination,
    private val host: NavigationHost,
    private val args: Bundle?,
    private val requestCode: Int?,
) : () -> Unit {
    override fun invoke() {
        requestCode?.let { host.resultHolder.setRequestCode(it) }
        host.navController.navigate(route, args)
    }
}
