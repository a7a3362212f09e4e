/*
 * Plays a preloaded video ad in an ExoPlayer-backed PlayerView and can replace it with an HTML end
 * card. onPreloaded stores the media source and reports success, then start adds the floating
 * badge and controls, applies margins and prepares the player. VideoPlayerListener turns player
 * states into events and badge updates through shared fields such as playbackPositionMillis and
 * quartileTracker. pause and resume save and restore the position in that field, while showEndCard
 * and release stop the player and tracker. Every event goes through the dispatcher passed to the
 * constructor, reached via videoPlayer.
 */
package app.video

import android.app.Activity
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.PlayerView
import app.ad.BaseAdView2
import app.ad.CreativeMetadata
import ui.fullscreen.EventSender
import app.overlay.AdViewContract
import app.overlay.FloatingButtonPanel
import app.proxy.loadJsonProxy
import app.renderer.HtmlRenderer
import app.renderer.RenderMode
import app.tracking.QuartileTracker
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.ixtenix.inventory.renderer.common.RendererSettings
import io.bidmachine.x0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.defaults.VideoEvent
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class VideoAdView(
    context: Activity,
    val dispatcher: (VideoEvent) -> Unit,
    rendererSettings: RendererSettings,
    videoCacheHelper: RendererConfig,
    val resultReceiver: EventSender
) : BaseAdView2(context), AdViewContract {

    /**
     * Lazily created on the main dispatcher and shared by the quartile tracker, the end card
     * renderer and the coroutines that release the player and remove views.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Main) }
    /**
     * Wraps the same dispatcher passed to the constructor, so videoPlayer.dispatcher and
     * dispatcher invoke the same function.
     */
    val videoPlayer by lazy { VideoPlayer2(dispatcher) }
    val rendererSettings = rendererSettings
    val videoCacheHelper = videoCacheHelper
    override val videoNavigation: FloatingButtonPanel by lazy { FloatingButtonPanel(this, context) }
    override var endCardView: View? = null
    /**
     * Handler type 2 forwards tracker events to the dispatcher and type 3 writes a number into the
     * badge; being lazy, it reads player only on first use, after construction.
     */
    internal val quartileTracker by lazy {
        QuartileTracker(
            player, scope,
            VideoActionHandler(2, this),
            VideoActionHandler(3, this)
        )
    }
    private var mediaSource: MediaSource? = null
    /**
     * A negative value means playback has never been paused or completed. The listener relies on
     * this to send start events and to count the remaining time from the full duration.
     */
    internal var playbackPositionMillis = -1.seconds
    private var endCardRenderer: HtmlRenderer? = null
    /**
     * Set once the end card is shown; after that, showEndCard and resume return early.
     */
    private var loaded = false
    internal var isVideoClickable = false
    /**
     * playWhenReady makes playback begin as soon as prepare finishes, with no separate play call.
     */
    private val player = ExoPlayer.Builder(context).build().also {
        it.playWhenReady = true
        it.addListener(VideoPlayerListener(this, it))
    }

    /**
     * The built-in controller is off, so touches reach only VideoTouchListener.
     */
    private val playerView = PlayerView(context, null).apply {
        setPlayer(this@VideoAdView.player)
        useController = false
        setOnTouchListener(VideoTouchListener(this@VideoAdView))
    }

    init {
        setLayoutParams(
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        )
        addView(playerView)
        setBackgroundColor(Color.BLACK)
    }

    override val adView: View
        get() = playerView
    /**
     * Built fresh on each read, so it reflects the current duration and volume.
     */
    override val creativeMetadataContext: CreativeMetadata
        get() = CreativeMetadata(player.duration, player.volume)
    /**
     * Registers the badge as OTHER and the control layout as VIDEO_CONTROLS; the button is not in
     * the map.
     */
    override val friendlyObstructions: Map<View, FriendlyObstructionPurpose>
        get() = videoNavigation
            .let {
                mapOf(
                    Pair(it.badge, FriendlyObstructionPurpose.OTHER),
                    Pair(it.layout, FriendlyObstructionPurpose.VIDEO_CONTROLS)
                )
            }

    fun onPreloadFailed(e: Throwable) {
        videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_PRELOAD_FAILED)
        e.message
    }

    fun closePlayerView() {
        videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_CLOSED)
        release()
    }

    internal fun onVideoClicked() {
        if (isVideoClickable) {
            videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_CLICKED)
        }
    }

    /**
     * Keeps the source for start, sends caching-ended before preloaded, and then reports result
     * code 0 with no data.
     */
    fun onPreloaded(mediaSource: MediaSource) {
        this@VideoAdView.mediaSource = mediaSource
        videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_CACHING_ENDED)
        videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_PRELOADED)
        resultReceiver.send(0, null)
    }

    /**
     * Player release and view removal are posted to the main scope and run later, while the
     * tracker job and end card renderer are stopped at once.
     */
    fun release() {
        scope.launch(Dispatchers.Main) { player.release() }
        quartileTracker.job?.cancel()
        endCardRenderer?.destroy()
        scope.launch(Dispatchers.Main) { removeAllViews() }
    }

    fun showEndCard(markup: String?) {
        // Guards against loading a second end card and releasing the player twice.
        if (loaded) return
        val renderer = HtmlRenderer(
            scope, RenderMode.INLINE,
            rendererSettings
            , loadJsonProxy(this)
        )
        renderer.load(context as Activity, markup)

        endCardRenderer = renderer
        loaded = true
        playerView.videoSurfaceView?.setBackgroundColor(Color.BLACK)
        scope.launch(Dispatchers.Main) { player.release() }
        quartileTracker.job?.cancel()

        // When show returns null, endCardView stays null and no view is added.
        endCardView = endCardRenderer?.let {
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            it.show(context as Activity)?.apply { layoutParams = lp }
        }
        endCardView?.let { addView(it) }
    }

    /**
     * Volume is only ever 0 or 1, and the event is sent before the volume changes.
     */
    fun setMuted(isMuted: Boolean) {
        if (isMuted) {
            videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_MUTED)
            player.volume = 0f
        } else {
            videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_UNMUTED)
            player.volume = 1f
        }
    }

    fun pause() {
        val p = player
        // Acts only while playing and before the end. After STATE_ENDED the position equals the
        // duration, so pausing a finished video does nothing. On the first pause the -1 s sentinel
        // is below any positive duration.
        if (p.playWhenReady && playbackPositionMillis < p.duration.milliseconds) {
            val s = playerView.videoSurfaceView
            if (s is GLSurfaceView) s.onPause()
            playbackPositionMillis = p.currentPosition.milliseconds
            p.playWhenReady = false
            videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_PAUSED)
            quartileTracker.job?.cancel()
        }
    }

    fun resume() {
        if (loaded) return
        // Needs a saved position below the duration. Example: paused at 12 s of a 30 s video, it
        // seeks to 12000 ms and plays. It does nothing before any pause or after completion.
        if (!playbackPositionMillis.isNegative() && playbackPositionMillis < player.duration.milliseconds) {
            val s = playerView.videoSurfaceView
            if (s is GLSurfaceView) s.onResume()
            player.seekTo(playbackPositionMillis.inWholeMilliseconds)
            player.playWhenReady = true
            videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_RESUMED)
            val tracker = quartileTracker
            tracker.job?.cancel()
            // Cancels any running tracker job first, so only one progress loop runs at a time.
            tracker.job = tracker.scope.launch { tracker.trackProgress() }
        }
    }

    fun start() {
        val badge = videoNavigation.badge
        val layout = videoNavigation.layout
        x0_2.Q(layout)
        x0_2.Q(badge)
        addView(layout)
        // Stays hidden until the listener reaches STATE_READY and shows it with the remaining
        // seconds.
        badge.isVisible = false
        addView(badge)
        val margins = rendererSettings.margins
        // Margins are added to the existing ones, so calling start twice would add them twice;
        // each view must already have MarginLayoutParams or the cast throws.
        if (margins != null) {
            listOf(videoNavigation.badge, videoNavigation.layout, videoNavigation.button)
                .forEach { view ->
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        params.leftMargin + margins.left,
                        params.topMargin + margins.top,
                        params.rightMargin + margins.right,
                        params.bottomMargin + margins.bottom
                    )
                    view.layoutParams = params
                }
        }

        // Without a stored media source the player is never prepared, yet VIDEO_PLAY is still
        // sent.
        mediaSource?.run {
            player.setMediaSource( this, true )
            player.prepare()
        }
        videoPlayer.dispatcher.invoke(VideoEvent.VIDEO_PLAY)
    }
}
