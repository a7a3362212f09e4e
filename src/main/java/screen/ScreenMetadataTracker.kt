/*
 * Keeps a snapshot map of the tracked activity's screen size in dp, density, orientation and
 * multi-window flag; trackScreen must come first, since each update reads the activity it stored.
 */
package screen

import android.app.Activity
import android.content.res.Configuration
import androidx.core.app.MultiWindowModeChangedInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The game screen's size, density and multi-window state, for reports and analytics. */
class ScreenMetadataTracker(
    val scope: CoroutineScope,
    val dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
) {
    /**
     * The map is replaced whole on each update, so readers on other threads see a complete one.
     */
    @Volatile
    var metadata: Map<String, Any> = emptyMap()
        private set
    private var activity: Activity? = null
    var multiWindow = false
        private set

    fun trackScreen(activity: Activity) {
        this.activity = activity
        updateScreenMetadata()
    }

    fun onMultiWindowModeChanged(info: MultiWindowModeChangedInfo) {
        // The flag is stored before the rebuild so the new map carries it.
        multiWindow = info.isInMultiWindowMode
        updateScreenMetadata()
    }

    fun updateScreenMetadata() {
        // If no activity is tracked yet, the previous map (empty at first) stays.
        val configuration = activity?.resources?.configuration ?: return
        // Any orientation other than portrait, including undefined, is reported as "landscape".
        metadata = mapOf(
            "widthDp" to configuration.screenWidthDp,
            "heightDp" to configuration.screenHeightDp,
            "densityDpi" to configuration.densityDpi,
            "orientation" to if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape",
            "multiWindow" to multiWindow,
        )
    }
}
