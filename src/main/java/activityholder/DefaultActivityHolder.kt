package activityholder

import android.app.Activity
import java.lang.ref.WeakReference

/** Makes its activity the app's resumed activity while it is in the foreground. */
class DefaultActivityHolder(val activity: Activity) : ActivityHolder {
    override fun onPause() {
        if (resumed?.get() === activity) {
            resumed = null
        }
    }

    override fun onResume() {
        resumed = WeakReference(activity)
    }

    companion object {
        @Volatile
        var resumed: WeakReference<Activity>? = null
            private set
    }
}
