/*
 * update() suspends its caller while the strategies run on the IO dispatcher, then resumes in the
 * caller's context to clear isUpdating and notify the listener. Which strategies run is decided
 * once, before any of them runs, by each one's isUpdateNeeded.
 */
package sdk.games.compliance.core.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import sdk.games.compliance.api.model.SubjectContext
import sdk.games.compliance.api.service.analytics.AnalyticsService
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.state.strategy.StateUpdateStrategy

/**
 * Runs the strategies that need to run, off the main thread, then clears [isUpdating] and tells
 * the listener on the main thread. A failing strategy is reported and the others still run.
 */
internal class StateUpdater(
    private val stateListener: ComplianceStateListener,
    val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    val persistenceDataController: PersistenceDataController,
    val analyticsService: AnalyticsService,
    val strategies: List<StateUpdateStrategy>,
) : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {
    val log: Logger = LoggerFactory.getLogger("O7Compliance")
    /**
     * Cleared after every update, whether or not a strategy failed; this class never sets it to
     * true.
     */
    val isUpdating = java.util.concurrent.atomic.AtomicBoolean(false)
    var updateStateId: String? = null

    suspend fun update(subjectContext: SubjectContext) {
        withContext(Dispatchers.IO) {
            strategies.filter { it.isUpdateNeeded(subjectContext) }.forEach {
                try {
                    // Catching each strategy on its own keeps one failure from stopping the rest;
                    // the strategy and the exception are logged, and the exception is sent as an
                    // analytics event.
                    it.update(subjectContext)
                } catch (e: Exception) {
                    log.debug("state update failed: {}", it, e)
                    analyticsService.sendEvent(e)
                }
            }
        }
        isUpdating.set(false)
        stateListener.onStateUpdated()
    }
}
