package mrec

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** The placements of an MREC in a list are those of the gallery's ads. */
typealias MrecPlacement = ads.AdPlacement

/** Shows the MREC of a screen's list in the slot that the list gives it. */
interface MrecAds {
    fun show(fragment: Fragment, placement: MrecPlacement, container: ViewGroup)
}
