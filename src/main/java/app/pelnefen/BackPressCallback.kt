package app.pelnefen

import androidx.activity.OnBackPressedCallback

/** Takes the back button while enabled, so the age gate cannot be left without an answer. */
class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {}
}
