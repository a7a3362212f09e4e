package app.refresh

import kotlinx.coroutines.flow.SharedFlow

/** What RefreshFlowJob refreshes on: each value of [refreshFlow]. */
interface RefreshTrigger {
    val refreshFlow: SharedFlow<Any?>
}
