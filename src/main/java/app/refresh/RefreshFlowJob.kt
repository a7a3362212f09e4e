/*
 * Collects the host's refresh flow indefinitely, delaying then refreshing on every emitted value.
 */
package app.refresh

class RefreshFlowJob(private val host: RefreshHost) {
    suspend fun invokeSuspend(): Nothing {
        host.refreshTrigger.refreshFlow.collect(DispatchingCollector(host, 0))
    }
}
