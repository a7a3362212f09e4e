package executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The app's shared executors. */
object AppExecutors {
    val background: Executor = Executors.newSingleThreadExecutor()
}
