package androidx.core.view

import android.view.View

/** View helpers under a scrambled name. */
object L_2 {
    /** The view's depth: its elevation plus its translation on Z. */
    @JvmStatic
    fun g(view: View): Float = ViewCompat.getZ(view)
}
