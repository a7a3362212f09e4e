package executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** One worker thread for the work that receivers must not do on the main thread. */
object BackgroundExecutor {
    @JvmStatic
    val executor: Executor = Executors.newSingleThreadExecutor()
}
