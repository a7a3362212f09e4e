package app.navigation

import androidx.lifecycle.Lifecycle
import app.navigation.api.BackPressedListener

/** A Back listener that only takes presses while its owner is at least started. */
class ScopedBackPressedListener(val lifecycle: Lifecycle, val listener: BackPressedListener) {
    fun onBackPressed(): Boolean =
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && listener.onBackPressed()
}
