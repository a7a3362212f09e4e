package activitytasks

import activityscope.ScopeRegistry
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Work posted for an activity, chosen by kind. Kind 21 ties the activity's registry entry to the
 * activity: the entry is dropped when the activity is destroyed.
 */
class ActivityTask(private val kind: Int, private val activity: Activity, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            21 -> (activity as LifecycleOwner).lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    (target as ScopeRegistry).holders.remove(activity)
                }
            })
            else -> throw IllegalArgumentException("Unknown activity task kind $kind")
        }
    }
}
