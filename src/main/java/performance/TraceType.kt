package performance

/** Whether a trace runs on the calling thread or across threads. */
enum class TraceType {
    SYNC,
    ASYNC,
}
