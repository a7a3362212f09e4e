/*
 * Reapplies edge-to-edge whenever the system UI visibility changes, for example when swiped bars
 * reappear. kind 0 expects a ContentHolder and goes through applyEdgeToEdgeForActivity. Any other
 * kind expects an ActivityContentView and calls WindowHelper.applyEdgeToEdge on its activity's
 * window.
 */
package app.ui.fullscreen

import android.view.View
import androidx.fragment.app.FragmentActivity
import edgetoedge.ActivityContentView
import edgetoedge.WindowHelper
import immersive.ContentHolder

internal class SystemUiVisibilityListener(
    private val target: Any,
    private val kind: Int,
) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        // kind decides which holder type target is
        when (kind) {
            0 -> {
                // A target that does not match kind throws ClassCastException here.
                val holder = target as ContentHolder
                val activity = holder.activity as FragmentActivity
                // A null content view throws UninitializedPropertyAccessException instead of being
                // skipped.
                val contentView = holder.contentView as View?
                    ?: throw UninitializedPropertyAccessException("lateinit property contentView has not been initialized")
                applyEdgeToEdgeForActivity(activity, contentView)
            }
            else -> {
                val holder = target as ActivityContentView
                val activity = holder.activity
                // A missing content view fails the same way as in the ContentHolder branch.
                val contentView = holder.contentView
                    ?: throw UninitializedPropertyAccessException("lateinit property contentView has not been initialized")
                val window = activity.window
                WindowHelper.applyEdgeToEdge(window, contentView)
            }
        }
    }
}
