/*
 * Groups a stack matcher with the coroutine dispatcher used for thread statistics.
 */
package app.threadstats

import kotlinx.coroutines.CoroutineDispatcher

class ThreadStatsConfig(
    val threadIdentifier: ThreadStackMatcher,
    val defaultDispatcher: CoroutineDispatcher,
)
