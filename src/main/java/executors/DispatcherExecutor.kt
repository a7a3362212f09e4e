/*
 * Adapts a coroutine dispatcher to the ExecutorService interface: execute hands each runnable
 * straight to the dispatcher, and a volatile flag refuses new work once shutdown or shutdownNow
 * has set it.
 */
package executors

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext

/** An executor service that runs its tasks on a coroutine [dispatcher]; shutting it down refuses new tasks. */
class DispatcherExecutor(private val dispatcher: CoroutineDispatcher) : AbstractExecutorService() {
    @Volatile
    private var shutdown = false

    override fun execute(command: Runnable) {
        if (shutdown) throw java.util.concurrent.RejectedExecutionException("Executor is shut down")
        dispatcher.dispatch(EmptyCoroutineContext, command)
    }

    override fun shutdown() {
        shutdown = true
    }

    override fun shutdownNow(): List<Runnable> {
        shutdown = true
        return emptyList()
    }

    override fun isShutdown() = shutdown

    /**
     * Reports only the flag; tasks already handed to the dispatcher are neither waited for nor
     * counted.
     */
    override fun isTerminated() = shutdown

    override fun awaitTermination(timeout: Long, unit: TimeUnit) = shutdown
}
