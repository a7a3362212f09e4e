package systembars

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat

/** Draws a screen edge to edge; [contentView] is the view it was attached to. */
class ActivityContentView(val activity: Activity) {
    lateinit var contentView: View
        private set

    fun attach(view: View) {
        contentView = view
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
