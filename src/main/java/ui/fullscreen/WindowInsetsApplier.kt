/*
 * Makes the fullscreen window edge-to-edge while keeping content clear of bars and cutouts. On
 * every inset dispatch it pads the content container by the larger of the system-bar and
 * display-cutout inset on each side. It then hides the system bars, using the insets controller on
 * API 30 and above and the legacy visibility flags below that. Finally it hands the unchanged
 * insets to the view's default handling.
 */
package ui.fullscreen

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlin.math.max

internal class WindowInsetsApplier(private val window: Window, private val contentContainer: LinearLayout?) :
    View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val compat = WindowInsetsCompat.toWindowInsetsCompat(insets)
        val systemInsets = compat.getInsets(WindowInsetsCompat.Type.systemBars())
        val cutoutInsets = compat.getInsets(WindowInsetsCompat.Type.displayCutout())

        // Per side maximum, so a 63 px status bar with an 80 px cutout gives top padding 80.
        val left = max(systemInsets.left, cutoutInsets.left)
        val top = max(systemInsets.top, cutoutInsets.top)
        val right = max(systemInsets.right, cutoutInsets.right)
        val bottom = max(systemInsets.bottom, cutoutInsets.bottom)

        // Padding comes from the insets as dispatched, before this call hides the bars.
        contentContainer?.setPadding(left, top, right, bottom)

        WindowInsetsControllerCompat(window, window.decorView).apply {
            // Build.VERSION_CODES.R is API 30, the first level where this controller path is used
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                hide(WindowInsetsCompat.Type.systemBars())
                // Hidden bars reappear temporarily on a swipe and then hide again.
                systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // Legacy immersive sticky fullscreen flags
                window.decorView.systemUiVisibility = 5894
            }
        }
        // Matches Build.MANUFACTURER against this name ignoring case, and only those devices get
        // the extra window flag changes.
        if (Build.MANUFACTURER.equals("Huawei", true)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(201326592)
        }

        // The original insets go to the view's own handler, so they are passed on without being
        // consumed here.
        return view.onApplyWindowInsets(insets)
    }
}
