package ad.omid

/**
 * Finishes the OMID ad session of [sessionHolder] and clears its ad and media events.
 */
internal class AdSessionFinisher(
    private val sessionHolder: BackgroundTasks,
) {
    /**
     * Events are cleared only after finishAdSession returns. If it throws, they stay set.
     */
    suspend fun run() {
        sessionHolder.finishAdSession()
        sessionHolder.adEvents = null
        sessionHolder.mediaEvents = null
    }
}
