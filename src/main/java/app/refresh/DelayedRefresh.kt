/*
 * Waits RefreshConfig.refreshDelay, then refreshes the host; cancelling during the wait skips the
 * refresh.
 */
package app.refresh

import kotlinx.coroutines.delay

class DelayedRefresh(private val host: RefreshHost) {
    suspend fun invokeSuspend() {
        delay(RefreshConfig.refreshDelay)
        val logger = RefreshConfig.logger
        host.refresh()
    }
}
