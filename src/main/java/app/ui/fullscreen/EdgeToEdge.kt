package app.ui.fullscreen

import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import app.utils.AppHelpers

internal fun applyEdgeToEdge(window: Window, contentView: View) {
    // When this string resource matches, only light status bars are set and insets are left
    // untouched.
    val isGoogleAutoEnabled = window.getContext().getString(2132082950) == "googleplayauto"
    if (isGoogleAutoEnabled) {
        AppHelpers.setLightStatusBars(window, true)
    } else {
        AppHelpers.setLightStatusBars(window, false)
        // WindowInsetsControllerCompat picks the insets controller implementation for the running
        // API level (35, 30, 26 or older) with the view's keyboard controller.
        val controller = WindowInsetsControllerCompat(window, contentView)
        // The system bars are hidden before a swipe is set to show them for a while.
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/**
 * Shorthand for applyEdgeToEdge on the activity's own window.
 */
internal fun applyEdgeToEdgeForActivity(activity: FragmentActivity, contentView: View) {
    val window = activity.window
    applyEdgeToEdge(window, contentView)
}
