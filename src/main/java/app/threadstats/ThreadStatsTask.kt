/*
 * Takes one snapshot of every live thread's stack, then counts the stacks that the config's
 * threadIdentifier matches against each category's package. It returns the total with the
 * per-category counts.
 */
package app.threadstats

import kotlinx.coroutines.CoroutineScope

/** Counts the live threads, and those whose stacks show each of [CATEGORIES]' code. */
class ThreadStatsTask(private val config: ThreadStatsConfig) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): ThreadStatistics {
        val stacks = Thread.getAllStackTraces().values
        // The counts are independent, so one thread can count in several categories; for example,
        // 40 threads with 3 matching okhttp3 give okhttp 3.
        val categories = CATEGORIES.mapValues { (_, fragment) ->
            stacks.count { config.threadIdentifier.containsStackFrame(it, fragment) }
        }
        return ThreadStatistics(stacks.size, categories)
    }

    companion object {
        val CATEGORIES = mapOf("coroutines" to "kotlinx.coroutines", "okhttp" to "okhttp3", "unity" to "com.unity3d")
    }
}
