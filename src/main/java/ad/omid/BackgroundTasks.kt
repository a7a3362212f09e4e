package ad.omid

import android.app.Activity
import com.iab.omid.library.outfit7.Omid
import com.iab.omid.library.outfit7.adsession.media.MediaEvents
import ads.config.LoaderConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Open Measurement's background work for an ad: its service script and the SDK's activation. */
class BackgroundTasks(var config: LoaderConfig) {
    val scope = CoroutineScope(SupervisorJob())

    /** The loader config that the renderer settings gave. */
    fun loadConfig() = config

    fun activateSession(activity: Activity) {
        Omid.activate(activity.applicationContext)
    }

    /** A video session's media events, as ad/omid's *MediaEvent classes report them. */
    suspend fun startMediaAdEvent(mediaEvents: MediaEvents, duration: Float, volume: Float) =
        mediaEvents.start(duration, volume)

    suspend fun firstMediaAdEvent(mediaEvents: MediaEvents) = mediaEvents.firstQuartile()

    suspend fun midMediaAdEvent(mediaEvents: MediaEvents) = mediaEvents.midpoint()

    suspend fun pauseMediaAdEvent(mediaEvents: MediaEvents) = mediaEvents.pause()

    suspend fun resumeMediaAdEvent(mediaEvents: MediaEvents) = mediaEvents.resume()

    suspend fun skippedMediaAdEvent(mediaEvents: MediaEvents) = mediaEvents.skipped()
}
