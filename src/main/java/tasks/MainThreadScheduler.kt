package tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService

/** Posts tasks to the main thread, or submits them to its executor. */
class MainThreadScheduler(val executor: ExecutorService) : TaskScheduler {
    private val handler = Handler(Looper.getMainLooper())

    fun post(task: Runnable) {
        handler.post(task)
    }
}
