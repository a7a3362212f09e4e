package extensions

import androidx.fragment.app.Fragment
import app.navigation.NavigationHost
import utils.CoroutineUtils

/** The navigation of the game activity that shows this screen. */
fun Fragment.navigationHost(): NavigationHost = CoroutineUtils.findNavigationHost(this) as NavigationHost
