package app.util2

import android.app.Activity
import android.content.pm.PackageManager

/** Helpers of the game activity. */
object CommonUtils {
    /**
     * The screen orientation that the manifest gives the activity (or an alias that targets it),
     * or null when the manifest does not list it.
     */
    @JvmStatic
    fun getDefaultOrientation(activity: Activity): Int? {
        val activities = activity.packageManager
            .getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES).activities ?: return null
        return activities.firstOrNull {
            it.name == activity.javaClass.name || it.targetActivity == activity.javaClass.name
        }?.screenOrientation
    }
}
