package performance

import java.util.concurrent.atomic.AtomicInteger

/** Named timing traces of the app's start and life-cycle steps. */
interface PerformanceTracker {
    /** Numbers the traces that run side by side under one name. */
    val traceCounter: AtomicInteger

    fun isTracing(id: String): Boolean

    fun startTrace(id: String, name: String, type: TraceType)

    fun endTrace(id: String, name: String)

    /** Runs [block] inside a trace called [name] and returns its result. */
    fun trace(name: String, block: () -> Any?): Any?
}
