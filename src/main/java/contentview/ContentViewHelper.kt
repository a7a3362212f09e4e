package contentview

import android.app.Activity
import android.view.View

/** The activity and the view that holds its content, once attached. */
class ContentViewHelper(val activity: Activity) {
    var contentView: View? = null
        private set

    fun attach(view: View) {
        contentView = view
    }
}
