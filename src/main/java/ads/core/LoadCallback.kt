/*
 * Pairs the no-argument callbacks run when an ad load succeeds or fails.
 */
package ads.core

data class LoadCallback(
    val onLoad: () -> Unit,
    val onFail: () -> Unit
)
