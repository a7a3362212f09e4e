/*
 * Forwards mediaEvents to sessionHolder.resumeMediaAdEvent when run is called, returning its
 * result.
 */
package ad.omid

import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal class ResumeMediaEvent(
    private val sessionHolder: BackgroundTasks,
    private val mediaEvents: MediaEvents,
) {
    suspend fun run() = sessionHolder.resumeMediaAdEvent(mediaEvents)
}
