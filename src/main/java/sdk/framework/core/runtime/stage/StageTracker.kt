package sdk.framework.core.runtime.stage

import android.os.SystemClock

/** When each named stage of the start began (elapsed realtime, ms). */
class StageTracker {
    val stages = LinkedHashMap<String, Long>()

    @Synchronized
    fun begin(name: String) {
        stages[name] = SystemClock.elapsedRealtime()
    }
}
