package app.overlay

import android.view.View

/** A video ad view with its floating controls and, once shown, its end card. */
interface AdViewContract {
    val videoNavigation: FloatingButtonPanel
    var endCardView: View?
}
