package com.ixtenix.felis.loadingscreen

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.felis.R
import com.ixtenix.loadingscreen.LoadingScreen
import java.util.ServiceLoader
import loading.LoadingCallback

/**
 * The engine's loading screen over the app's [LoadingScreen] (the one that META-INF/services
 * names): show lays it over the game in the loading screen placeholder of the main view, hide
 * takes it away. The progress and its text are kept, so that a configuration change lays the
 * screen again with the new configuration's resources and the same state.
 */
class LoadingScreenBindingImpl : LoadingScreenBinding {
    private var activity: Activity? = null
    private var placeholder: ViewGroup? = null
    private var loadingScreen: LoadingScreen? = null
    private var progress = 0f
    private var progressText: Triple<String, Int, Int>? = null

    override fun show(context: FragmentActivity, callback: LoadingCallback) {
        if (!isShowing()) {
            activity = context
            lay(context)
        }
        callback.onShown()
    }

    override fun isShowing(): Boolean = placeholder != null

    override fun hide() {
        val shown = placeholder ?: return
        loadingScreen?.hide()
        (shown.parent as ViewGroup).removeView(shown)
        placeholder = null
        loadingScreen = null
        progress = 0f
        progressText = null
    }

    override fun setProgress(progress: Float) {
        this.progress = progress
        loadingScreen?.setProgressValue(progress)
    }

    override fun onConfigurationChanged() {
        val shown = placeholder ?: return
        (shown.parent as ViewGroup).removeView(shown)
        lay(activity!!)
    }

    /** There is no post-loading dialog in this app's loading screen. */
    override fun showPostLoadingDialog() = Unit

    override fun setProgressText(text: String, hexColor: Int, hexColorOutline: Int) {
        progressText = Triple(text, hexColor, hexColorOutline)
        loadingScreen?.setProgressText(text, hexColor, hexColorOutline)
    }

    private fun lay(activity: Activity) {
        val screens = ServiceLoader.load(LoadingScreen::class.java, activity.classLoader).iterator()
        if (!screens.hasNext()) throw IllegalStateException("Unable to load LoadingScreen implementation")
        val screen = screens.next()
        val shown = FrameLayout(activity).apply { id = com.ixtenix.engine.R.id.loadingScreenPlaceholder }
        activity.findViewById<ViewGroup>(R.id.felis_main_view).addView(
            shown, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        screen.init(activity, shown)
        screen.setProgressValue(progress)
        progressText?.let { (text, color, outline) -> screen.setProgressText(text, color, outline) }
        placeholder = shown
        loadingScreen = screen
    }
}
