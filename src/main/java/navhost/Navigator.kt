package navhost

import androidx.fragment.app.Fragment
import app.navigation.api.Navigation
import utils.CoroutineUtils

/** The navigation of the activity that shows this fragment. */
fun Fragment.findNavigator(): Navigation = CoroutineUtils.findNavigationHost(this) as Navigation
