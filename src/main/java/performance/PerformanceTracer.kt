package performance

/** The start-up reporters' name for the app's performance tracker. */
typealias PerformanceTracer = PerformanceTrackerImpl
