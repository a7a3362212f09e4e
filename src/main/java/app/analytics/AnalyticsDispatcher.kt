package app.analytics

import kotlinx.coroutines.CoroutineScope

/** The analytics listener: hands each received and each stored event on, on its single scope. */
class AnalyticsDispatcher(
    val singleScope: CoroutineScope,
    private val onReceived: suspend (Any?) -> Unit,
    private val onStored: suspend (Any?) -> Unit,
) {
    suspend fun onEventReceived(event: Any?) = onReceived(event)

    suspend fun onEventStored(event: Any?) = onStored(event)
}
