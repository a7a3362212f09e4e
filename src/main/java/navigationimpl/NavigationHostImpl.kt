/*
 * Passes the game activity and its navigation dependencies straight to NavigationHost and adds
 * only a Context view of that activity.
 */
package navigationimpl

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.di.LazyValue
import app.navigation.NavigationHost
import app.navigation.NavigationResultHolder
import app.navigation.RouteResolver
import app.navigation.config.NavigationConfig
import kotlinx.coroutines.CoroutineScope

/** The game activity's navigation host, over the activity's resources. */
class NavigationHostImpl(
    activity: FragmentActivity,
    routeResolver: RouteResolver,
    resultHolder: NavigationResultHolder,
    config: NavigationConfig,
    mainImmediateScope: LazyValue<CoroutineScope>,
) : NavigationHost(activity, routeResolver, resultHolder, config, mainImmediateScope) {
    /**
     * A getter, so each read returns the activity member inherited from NavigationHost; the
     * constructor parameter is not reachable here.
     */
    val context: Context get() = activity
}
