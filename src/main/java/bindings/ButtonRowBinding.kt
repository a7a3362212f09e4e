/*
 * Holds a button row's root view with its back and close image views, found once by id.
 */
package bindings

import android.view.View
import android.widget.ImageView
import com.ixtenix.felis.videogallery.jw.R

/** The gallery's button row: back and close. */
class ButtonRowBinding(val root: View, val backButton: ImageView, val closeButton: ImageView) {
    companion object {
        /**
         * Looks both buttons up beneath view, which the binding keeps as its root.
         */
        fun bind(view: View): ButtonRowBinding =
            ButtonRowBinding(view, view.findViewById(R.id.felis_vg_back), view.findViewById(R.id.felis_vg_close))
    }
}
