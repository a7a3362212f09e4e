package inventory.navidad.taskexecutor

import com.ixtenix.inventory.navidad.core.common.GuavaTaskExecutor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The mediation's executor with a plain executor for display work. */
class TaskExecutorServiceImpl(tag: String) : GuavaTaskExecutor(tag) {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun checkMainThread() = ensureMainThread()
}
