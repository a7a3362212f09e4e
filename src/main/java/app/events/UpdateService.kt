package app.events

import kotlinx.coroutines.CoroutineScope

/** Brings the mediation's config up to date, in its own scope. */
interface UpdateService {
    val scope: CoroutineScope

    suspend fun update()
}
