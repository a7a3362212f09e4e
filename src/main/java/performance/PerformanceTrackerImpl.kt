package performance

import android.os.SystemClock
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Keeps the running traces by id and the durations of the finished ones by name. */
class PerformanceTrackerImpl : PerformanceTracker {
    /** Makes trace ids unique when one name is traced more than once. */
    override val traceCounter = AtomicInteger()
    private val running = ConcurrentHashMap<String, Long>()
    val finished = ConcurrentHashMap<String, Long>()

    /** Whether system trace counters are written as well. */
    val tracingEnabled = false

    /** Durations measured outside the traces, as name to milliseconds; the latest are kept. */
    val measurements = MutableSharedFlow<Pair<String, Long>>(replay = 16)

    override fun isTracing(id: String): Boolean = running.containsKey(id)

    override fun startTrace(id: String, name: String, type: TraceType) {
        running[id] = SystemClock.elapsedRealtime()
    }

    override fun endTrace(id: String, name: String) {
        val start = running.remove(id) ?: return
        finished[name] = SystemClock.elapsedRealtime() - start
    }

    override fun trace(name: String, block: () -> Any?): Any? {
        val id = name + traceCounter.getAndIncrement()
        startTrace(id, name, TraceType.SYNC)
        try {
            return block()
        } finally {
            endTrace(id, name)
        }
    }
}
