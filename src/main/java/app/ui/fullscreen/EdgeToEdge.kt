package app.ui.fullscreen

import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.o0_2
import androidx.core.view.p0_2
import androidx.core.view.q0_2
import androidx.core.view.r0_2
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.audio.d_2
import app.insets.EbmlElementHandler
import app.utils.AppHelpers

internal fun applyEdgeToEdge(window: Window, contentView: View) {
    // When this string resource matches, only light status bars are set and insets are left
    // untouched.
    val isGoogleAutoEnabled = window.getContext().getString(2132082950) == "googleplayauto"
    if (isGoogleAutoEnabled) {
        AppHelpers.setLightStatusBars(window, true)
    } else {
        AppHelpers.setLightStatusBars(window, false)
        val insetsHandler = EbmlElementHandler(contentView)
        val sdkInt = Build.VERSION.SDK_INT
        // pick the insets controller implementation for the running API level
        val controller: d_2 = if (sdkInt >= 35) r0_2(window, insetsHandler)
        else if (sdkInt >= 30) q0_2(window, insetsHandler)
        else if (sdkInt >= 26) p0_2(window, insetsHandler)
        else o0_2(window, insetsHandler)
        // G is applied to the system bars type before X runs.
        controller.G(WindowInsetsCompat.Type.systemBars())
        controller.X()
    }
}

/**
 * Shorthand for applyEdgeToEdge on the activity's own window.
 */
internal fun applyEdgeToEdgeForActivity(activity: FragmentActivity, contentView: View) {
    val window = activity.window
    applyEdgeToEdge(window, contentView)
}
