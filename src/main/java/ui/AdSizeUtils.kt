package ui

import androidx.fragment.app.FragmentActivity
import app.navigation.api.Navigation
import com.ixtenix.felis.MainActivity

/** Finds the screens' navigation of the game activity. */
object AdSizeUtils {
    fun getNavigator(activity: FragmentActivity): Navigation = (activity as MainActivity).navigation
}
