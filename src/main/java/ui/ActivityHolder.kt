package ui

import androidx.fragment.app.FragmentActivity
import app.binding.ActivityObserverRegistration
import app.navigation.LifecycleCallbacks
import java.lang.ref.WeakReference

/** The activity that the billing core works with, dropped when it is destroyed. */
class ActivityHolder(activity: FragmentActivity) : ActivityObserverRegistration {
    val activityReference = WeakReference(activity)
    override val activityRef get() = activityReference
    override val observer = LifecycleCallbacks(this, 1).also { activity.lifecycle.addObserver(it) }
}
