package screenorientation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration

/**
 * Whether the screen still has to turn to the orientation that [activity] asks for (its requested
 * orientation is landscape or portrait and the screen shows the other); a screen that closes then
 * waits for the configuration change.
 */
fun requiresOrientationChange(activity: Activity): Boolean {
    val shown = activity.resources.configuration.orientation
    return when (activity.requestedOrientation) {
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE ->
            shown == Configuration.ORIENTATION_PORTRAIT
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT ->
            shown == Configuration.ORIENTATION_LANDSCAPE
        else -> false
    }
}
