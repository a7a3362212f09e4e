package ad.omid

import android.app.Activity

/**
 * Activates [sessionHolder] for the given [activity].
 */
internal class SessionActivator(
    private val sessionHolder: BackgroundTasks,
    private val activity: Activity,
) {
    /**
     * Uses the activity captured at construction, not any current one.
     */
    suspend fun run() = sessionHolder.activate(activity)
}
