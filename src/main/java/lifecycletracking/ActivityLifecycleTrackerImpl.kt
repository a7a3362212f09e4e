package lifecycletracking

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Follows the game activity's life: whether it observes one, and whether it is in the foreground. */
class ActivityLifecycleTrackerImpl : DefaultLifecycleObserver {
    var isObserving = false
        private set
    var isForeground = false
        private set

    override fun onCreate(owner: LifecycleOwner) {
        isObserving = true
    }

    override fun onStart(owner: LifecycleOwner) {
        isForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isForeground = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        isObserving = false
    }
}
