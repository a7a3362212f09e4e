package sdk.games.compliance.core.state.strategy

import sdk.games.compliance.api.model.SubjectContext

/** One part of the state that an update may refresh. */
interface StateUpdateStrategy {
    fun isUpdateNeeded(subjectContext: SubjectContext): Boolean
    suspend fun update(subjectContext: SubjectContext)
}
