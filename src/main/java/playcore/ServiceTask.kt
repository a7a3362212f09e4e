package playcore

import com.google.android.gms.tasks.TaskCompletionSource

/** Runs a request on the Play Store connection; a request that throws fails the task. */
class ServiceTask(
    private val connection: PlayStoreConnection,
    private val source: TaskCompletionSource<Any?>,
    private val failureSource: TaskCompletionSource<Any?>,
    private val request: Runnable,
) : Runnable {
    override fun run() {
        try {
            request.run()
        } catch (e: Exception) {
            failureSource.trySetException(e)
        }
    }
}
