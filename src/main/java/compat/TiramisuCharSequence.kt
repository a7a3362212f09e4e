package compat

import android.app.Activity
import android.app.ActivityManager

/** Gives the task in the recent-apps screen the activity's title as its label. */
object TiramisuCharSequence {
    fun applyTo(activity: Activity) {
        activity.setTaskDescription(
            ActivityManager.TaskDescription.Builder().setLabel(activity.title?.toString()).build(),
        )
    }
}
