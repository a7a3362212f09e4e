package performance

/** Named timing traces of the app's start and life-cycle steps. */
interface PerformanceTracker {
    fun isTracing(id: String): Boolean

    fun startTrace(id: String, name: String, type: TraceType)

    fun endTrace(id: String, name: String)

    /** Runs [block] inside a trace called [name] and returns its result. */
    fun trace(name: String, block: () -> Any?): Any?
}
