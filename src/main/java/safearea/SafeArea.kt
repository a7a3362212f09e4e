package safearea

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The parts of the screen, in pixels from each edge, that the system bars and cutouts cover. */
data class SafeArea(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        @JvmStatic
        fun of(view: View): SafeArea {
            val insets = ViewCompat.getRootWindowInsets(view)
                ?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                ?: return SafeArea(0, 0, 0, 0)
            return SafeArea(insets.left, insets.top, insets.right, insets.bottom)
        }
    }
}
