package qq

import kotlinx.coroutines.flow.Flow

/** Flow helper under a scrambled name: d runs [action] on each value that [flow] gives, until the caller's job ends. */
object n_2 {
    suspend fun <T> d(flow: Flow<T>, action: (T) -> Unit) {
        flow.collect { action(it) }
    }
}
