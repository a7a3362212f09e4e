package Hg

import android.app.Activity
import android.view.View
import app.overlay.FloatingButtonPanel

/** Click listener under a scrambled name; kind 2 is the floating panel's button, which opens or folds the panel. */
class b_2(private val kind: Int, private val owner: Any, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> (owner as FloatingButtonPanel).let { it.expanded = !it.expanded }
        }
    }
}
