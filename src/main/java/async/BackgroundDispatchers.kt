package async

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers that background work runs on. */
object BackgroundDispatchers {
    val io: CoroutineDispatcher = Dispatchers.IO
}
