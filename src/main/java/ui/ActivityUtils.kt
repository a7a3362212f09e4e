package ui

import android.app.Activity
import systembars.ImmersiveModeUtils

/** Puts the game activity's screen back as the game shows it. */
object ActivityUtils {
    /** Re-enters immersive mode when [immersive], as the activity does on regaining focus. */
    fun refresh(activity: Activity, immersive: Boolean) {
        if (immersive) ImmersiveModeUtils.enter(activity, activity.window.decorView)
    }
}
