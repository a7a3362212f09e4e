package fullscreen

import android.view.Window
import android.widget.LinearLayout
import ui.fullscreen.WindowInsetsApplier

/** Pads [rootLayout] clear of the system bars and the cutout, and hides the bars, each time the insets change. */
internal fun applyWindowInsets(window: Window, rootLayout: LinearLayout) {
    rootLayout.setOnApplyWindowInsetsListener(WindowInsetsApplier(window, rootLayout))
    rootLayout.requestApplyInsets()
}
