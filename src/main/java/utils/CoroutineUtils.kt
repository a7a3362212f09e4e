package utils

import androidx.fragment.app.Fragment
import com.ixtenix.felis.MainActivity

object CoroutineUtils {
    /** The navigation host of the activity that shows [fragment]. */
    @JvmStatic
    fun findNavigationHost(fragment: Fragment): Any = (fragment.requireActivity() as MainActivity).navigation
}
