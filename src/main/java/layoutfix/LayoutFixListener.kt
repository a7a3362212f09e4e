package layoutfix

import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps one of the JW player's own views ([view]: its buttons frame, logo or overlay) drawn after
 * each layout pass of the player, which leaves them stale after the cinema turns; [passes] is how
 * many frames it is redrawn for each pass.
 */
class LayoutFixListener(private val view: View?, private val passes: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val target = view ?: return
        redraw(target, passes)
    }

    private fun redraw(target: View, left: Int) {
        if (left <= 0) return
        target.postOnAnimation {
            target.invalidate()
            redraw(target, left - 1)
        }
    }
}
