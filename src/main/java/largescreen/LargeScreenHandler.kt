package largescreen

import android.content.pm.ActivityInfo
import android.util.Log

/**
 * Orientation on large and foldable screens: an unfolded screen rotates freely, and the requested
 * orientation waits in [pendingOrientation] until the device is folded.
 */
class LargeScreenHandler(var foldState: FoldState = FoldState.FOLDED) {
    var pendingOrientation: Int? = null

    fun log(message: String) {
        Log.d("LargeScreenHandler", "$message [$foldState]")
    }

    fun orientationName(orientation: Int): String = when (orientation) {
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED -> "unspecified"
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> "landscape"
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> "portrait"
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> "sensorLandscape"
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> "sensorPortrait"
        ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> "fullSensor"
        else -> orientation.toString()
    }
}
