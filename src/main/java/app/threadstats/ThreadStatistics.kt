/*
 * Holds a total thread count alongside counts keyed by category name.
 */
package app.threadstats

data class ThreadStatistics(
    val totalCount: Int,
    val categories: Map<String, Int>,
)
