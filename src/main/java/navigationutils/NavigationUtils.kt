package navigationutils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.navigation.api.Navigation
import com.ixtenix.felis.MainActivity

/** The navigation over the game that this activity hosts; null for an activity without one. */
fun FragmentActivity.findNavigation(): Navigation? = (this as? MainActivity)?.navigation

/** The navigation that shows this fragment. */
fun Fragment.findNavigation(): Navigation = requireActivity().findNavigation()!!
