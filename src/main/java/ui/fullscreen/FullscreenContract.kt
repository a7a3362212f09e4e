package ui.fullscreen

import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity

/** An ad that the full-screen host shows in its layout and drives through the activity's life. */
interface FullscreenContract {
    val layoutId: Int
    val isRewarded: Boolean
    val isVisible: Boolean
    val isCompleted: Boolean
        get() = false

    fun onCreate() {}

    fun canSkip(): Boolean = false

    fun start()

    fun onResume(activity: FullscreenRendererActivity?)

    fun onPause()

    /** The user leaves before the end. */
    fun skip() = finish()

    fun finish()
}
