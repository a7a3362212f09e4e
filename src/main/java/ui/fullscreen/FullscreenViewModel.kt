/*
 * Holds fullscreen ad screen state in a ViewModel so it survives activity recreation.
 */
package ui.fullscreen

import androidx.lifecycle.ViewModel
import com.ixtenix.inventory.renderer.common.RendererContent

internal class FullscreenViewModel : ViewModel() {
    /**
     * Must be assigned before closeAd or any read, or UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var ad: FullscreenContract
    var closeRequested = false
    var skipVisible = false
    var isFinishing = false
    var isMuted = false
    var backEnabled = true
    var renderer: RendererContent? = null
    var insets: ScreenInsets = ScreenInsets(0, 0, 0, 0)

    fun closeAd() {
        // A completed ad is finished, and any other ad is skipped.
        if (ad.isCompleted) ad.finish() else ad.skip()
    }

}
