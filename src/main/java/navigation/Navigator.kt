package navigation

import androidx.fragment.app.FragmentActivity
import app.navigation.NavigationHost
import app.navigation.api.Destination
import ui.AdSizeUtils

/** Opens and closes a screen of the game activity's navigation. */
class Navigator(private val host: NavigationHost) {
    fun navigate(destination: Destination, requestCode: Int? = null) = host.navigate(destination, requestCode)

    /** Closes the current screen. */
    fun close() = host.navController.navigateBack()

    companion object {
        fun from(activity: FragmentActivity) = Navigator(AdSizeUtils.getNavigator(activity) as NavigationHost)
    }
}
