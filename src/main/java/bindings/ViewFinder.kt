package bindings

import android.view.View

object ViewFinder {
    /** The view of [id] in [root] (root itself included), or null. */
    @JvmStatic
    fun findChildView(id: Int, root: View): View? = root.findViewById(id)

    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = findChildView(id, root)
}
