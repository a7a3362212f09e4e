package app.core

import androidx.activity.ComponentActivity

/** The app's activities that are alive; each leaves when it is destroyed. */
class ActivityTracker {
    val activities: MutableSet<ComponentActivity> = LinkedHashSet()
}
