/*
 * Runs a delayed refresh on every entry to RESUMED; leaving RESUMED cancels a pending wait.
 */
package app.refresh

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LifecycleCollector(private val host: RefreshHost) {
    suspend fun invokeSuspend() {
        val lifecycle = host.lifecycleProvider.lifecycle
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            DelayedRefresh(host).invokeSuspend()
        }
    }
}
