package activityscope

import android.app.Activity
import java.util.concurrent.ConcurrentHashMap

/** The activity-scoped values, one holder per activity instance. */
class ScopeRegistry {
    val holders = ConcurrentHashMap<Activity, ScopedHolder<*>>()
}
