package C4

import androidx.fragment.app.Fragment
import navhost.findNavigator

/** The navigation of a fragment (navhost's findNavigator under its scrambled name). */
object h_2 {
    @JvmStatic
    fun w0(fragment: Fragment) = fragment.findNavigator()
}
