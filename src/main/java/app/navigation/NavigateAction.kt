package app.navigation

import android.os.Bundle
import app.navgraph.GraphDestination

/** Goes to a destination; with a request code, its entry waits for a result. */
class NavigateAction(
    private val route: GraphDestination,
    private val host: NavigationHost,
    private val args: Bundle?,
    private val requestCode: Int?,
) : () -> Unit {
    override fun invoke() {
        host.navController.navigate(route, args)
        requestCode?.let { host.resultHolder.setRequestCode(it) }
    }
}
