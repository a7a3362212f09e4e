package app.ui

import android.view.View
import app.display.SafeAreaInsets

/** Keeps the banner's view inside the safe area. */
class BannerController(private val view: View) {
    fun applyInsets(insets: SafeAreaInsets) {
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }
}
