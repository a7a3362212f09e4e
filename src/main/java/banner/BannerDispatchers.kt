package banner

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Dispatchers shared across the banner controller.
 */
class BannerDispatchers(
    val defaultDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
)
