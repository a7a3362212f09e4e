/*
 * Passes mediaEvents with the stored duration and volume to sessionHolder.startMediaAdEvent when
 * run is called.
 */
package ad.omid

import com.iab.omid.library.outfit7.adsession.media.MediaEvents

internal class StartMediaEvent(
    private val sessionHolder: BackgroundTasks,
    private val mediaEvents: MediaEvents,
    private val duration: Float,
    private val volume: Float,
) {
    suspend fun run() = sessionHolder.startMediaAdEvent(mediaEvents, duration, volume)
}
