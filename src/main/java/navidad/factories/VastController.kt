/*
 * Drives a VAST video ad from the parsed content to the end card. onLoaded picks the media file
 * through MediaSelector and starts a VideoPreloader on an IO coroutine scope. The video's events
 * then come back through onVideoEvent, which fires the matching VAST tracker URLs in the
 * background, opens the click-through, reports failures to the EventSender and shows the end card
 * after a skip or completion. rendererView must be set before onLoaded is called.
 */
package navidad.factories

import ad.omid.BackgroundTasks
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import app.video.VideoActionHandler
import app.video.VideoAdView
import app.video.VideoPreloader
import com.ixtenix.inventory.renderer.common.RendererSettings
import content.AdContentHolder
import events.putError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import media.MediaSelector
import okhttp3.OkHttpClient
import okhttp3.Request
import ui.fullscreen.EventSender
import util.defaults.VideoEvent

/**
 * Plays a VAST ad: once the XML is read it picks the media file, has the video view download it,
 * fires the VAST trackers for each event of the video, opens the click-through on a click, and
 * shows the end card when the video ends or is skipped.
 */
class VastController(
    private val activity: Activity,
    val adConfig: AdContentHolder,
    val mediaSelector: MediaSelector,
    private val helper: BackgroundTasks?,
    private val settings: RendererSettings,
    private val listener: EventSender,
) {
    lateinit var rendererView: VideoAdView
    /** The host's view drawn over the video. */
    var overlayView: View? = null
    /**
     * Set once the video reaches its end; a skip leaves it false.
     */
    var completed = false
        private set
    /**
     * A replay of one keeps the completion for collectors of state that start after it was
     * emitted.
     */
    private val completions = MutableSharedFlow<VideoEvent>(replay = 1)
    /** Gives the video's completion once it comes. */
    val state = MutableStateFlow<Flow<VideoEvent>?>(completions)
    /** The stream that VastEventEmitter emits a video event into. */
    val eventFlow = lazy { MutableSharedFlow<VideoEvent>() }
    /**
     * SupervisorJob keeps one failed tracker or preload coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun onLoaded() {
        val media = mediaSelector.select(adConfig.mediaFiles)
        // Without a playable file, the load fails at once and nothing is downloaded.
        if (media == null) {
            listener.send(1, Bundle().apply { putError(this, null, "Appropriate media config not found") })
            return
        }
        onVideoEvent(VideoEvent.VIDEO_CACHING_STARTED)
        // The failure handler is moved to the UI thread through runOnUiThread; the other handler
        // is passed on as it is.
        val preloader = VideoPreloader(
            Uri.parse(media.url),
            rendererView.videoCacheHelper,
            WebSettings.getDefaultUserAgent(activity),
            VideoActionHandler(0, rendererView),
            { e -> activity.runOnUiThread { VideoActionHandler(1, rendererView)(e) } },
        )
        scope.launch { with(preloader) { preload() } }
        // The view takes clicks only when the VAST gives a click-through URL.
        rendererView.isVideoClickable = adConfig.clickThrough != null
    }

    fun onLoadFailed() {
        listener.send(1, Bundle().apply { putError(this, null, "VAST could not be read") })
    }

    fun trackEvent(event: VideoEvent) = onVideoEvent(event)

    fun onVideoEvent(event: VideoEvent) {
        when (event) {
            // The impression URLs go out together with the creativeView trackers when the video is
            // shown.
            VideoEvent.VIDEO_SHOWN -> fire(adConfig.impressionUrls + tracking("creativeView"))
            VideoEvent.VIDEO_STARTED -> fire(tracking("start"))
            VideoEvent.VIDEO_FIRST_QUARTILE -> fire(tracking("firstQuartile"))
            VideoEvent.VIDEO_MIDPOINT -> fire(tracking("midpoint"))
            VideoEvent.VIDEO_THIRD_QUARTILE -> fire(tracking("thirdQuartile"))
            VideoEvent.VIDEO_PAUSED -> fire(tracking("pause"))
            VideoEvent.VIDEO_RESUMED -> fire(tracking("resume"))
            VideoEvent.VIDEO_MUTED -> fire(tracking("mute"))
            VideoEvent.VIDEO_UNMUTED -> fire(tracking("unmute"))
            VideoEvent.VIDEO_SKIPPED -> {
                fire(tracking("skip"))
                showEndCard()
            }
            // A close fires both the close and the closeLinear trackers.
            VideoEvent.VIDEO_CLOSED -> fire(tracking("close") + tracking("closeLinear"))
            VideoEvent.VIDEO_COMPLETED -> {
                fire(tracking("complete"))
                completed = true
                completions.tryEmit(event)
                showEndCard()
            }
            VideoEvent.VIDEO_CLICKED -> {
                fire(adConfig.clickTrackingUrls)
                // A failure to open the URL, such as no app to view it, is swallowed; the click
                // trackers have already gone out.
                adConfig.clickThrough?.let { url ->
                    runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
            }
            // A download that fails is a failed load; a player error while it shows, a failed show.
            VideoEvent.VIDEO_PRELOAD_FAILED -> {
                fire(adConfig.errorUrls)
                listener.send(1, Bundle().apply { putError(this, null, "The video could not be downloaded") })
            }
            VideoEvent.VIDEO_ERROR -> {
                fire(adConfig.errorUrls)
                listener.send(3, Bundle().apply { putError(this, null, "The video could not be played") })
            }
            else -> Unit
        }
    }

    private fun showEndCard() {
        // Without end card markup, nothing is shown. runOnUiThread runs the block at once when the
        // caller is already on the UI thread.
        adConfig.endCard?.let { markup -> activity.runOnUiThread { rendererView.showEndCard(markup) } }
    }

    /**
     * An event with no tracker of that name gives an empty list, so fire sends nothing.
     */
    private fun tracking(name: String) = adConfig.trackingUrls[name].orEmpty()

    /**
     * Each URL gets its own IO coroutine, and the response is closed unread. A malformed URL or a
     * network error is dropped without affecting the other requests.
     */
    private fun fire(urls: List<String>) {
        urls.forEach { url ->
            scope.launch {
                runCatching { client.newCall(Request.Builder().url(url).build()).execute().close() }
            }
        }
    }

    private companion object {
        /**
         * One client serves every controller, so all trackers share its connection pool.
         */
        val client = OkHttpClient()
    }
}
