/*
 * Dialog whose show applies edge-to-edge to the window's decor view and keeps the window
 * unfocusable only while super.show runs. Both kind branches perform the same steps. They differ
 * only when the window is null: kind 0, set by the one-argument constructor, throws
 * NullPointerException, and other kinds throw IllegalStateException.
 */
package app.ui.fullscreen

import android.app.Dialog
import android.content.Context
import android.view.WindowManager

internal open class FullscreenDialog : Dialog {
    private val kind: Int
    constructor(context: Context) : super(context) { kind = 0 }
    constructor(context: Context, themeResId: Int, kind: Int) : super(context, themeResId) { this.kind = kind }
    /**
     * Final, so subclasses cannot bypass the focus flag and edge-to-edge steps.
     */
    final override fun show() {
        when (kind) {
            0 -> {
                val window = getWindow()!!
                // FLAG_NOT_FOCUSABLE is set before super.show() and cleared right after, so it holds
                // only while the window is first shown.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                val decorView = window.getDecorView()
                applyEdgeToEdge(window, decorView)
                super.show()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
            else -> {
                val window = getWindow() ?: error("Required value was null.")
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                val decorView = window.getDecorView()
                applyEdgeToEdge(window, decorView)
                super.show()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }
}
