package async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** Runs a block on another context and waits for its result. */
object CoroutineLauncher {
    suspend fun <T> launchAndAwait(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)
}
