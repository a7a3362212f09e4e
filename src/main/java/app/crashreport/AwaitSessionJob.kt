/*
 * Suspends until the wrapped deferred value completes, then returns its result.
 */
package app.crashreport

import kotlinx.coroutines.Deferred

class AwaitSessionJob(private val state: Deferred<Any?>) {

    suspend fun run(): Any? {
        return state.await()
    }
}
