package sdk.framework.core.runtime.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Which of the app's activities is in front, if any. */
class ActivityTracker {
    @Volatile
    var resumed: WeakReference<Activity>? = null
        internal set
}

/** Keeps the tracker up to date from the application's activity callbacks. */
class ActivityTrackerCallbacks(private val tracker: ActivityTracker) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        tracker.resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (tracker.resumed?.get() === activity) tracker.resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
