/*
 * Plays IMA ads and content through one VideoPlayer in this layout and reports the player's
 * activity back to the IMA SDK. The nested VideoAdPlayerImpl implements IMA's VideoAdPlayer: it
 * loads, plays, pauses and stops ads on videoPlayer. onFinishInflate connects videoPlayer's
 * listener and a 200 ms progress poll to the registered IMA callbacks. The shared adPlaying flag
 * decides whether each player event is reported as ad or content activity. close and
 * resumePlayback use the dismissed, canDismiss and wasPaused flags either to hand control to
 * dismissHandler or to tear down the player, ads manager, hosting activity and coroutine scope.
 */
package com.ixtenix.inventory.renderer2.vast

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.ResultReceiver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.ixtenix.inventory.renderer2.R
import com.ixtenix.inventory.renderer2.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer2.common.RendererSettings

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import unnamed.Logger

class VideoPlayerWithAdPlayback(
        context: Context,
        attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    /**
     * Set by loadAd and passed to every IMA callback. Reading it before the first loadAd throws.
     * The progress poll only emits while adPlaying is true, and only playAd sets it true.
     */
    private lateinit var adMediaInfo: AdMediaInfo
    /**
     * Becomes true on the first playAd of an ad and returns to false on the next loadAd. While it
     * is true, player events and progress are reported as ad activity. While it is false, they
     * count as content.
     */
    private var adPlaying = false

    private lateinit var videoAdPlayer: VideoAdPlayerImpl

    lateinit var videoPlayer: VideoPlayer

    lateinit var adUiContainer: ViewGroup

    var adsManager: AdsManager? = null

    /**
     * Runs on the main thread and is cancelled by the teardown branch of close, which ends the ad
     * progress poll.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * The add and remove methods of VideoAdPlayerImpl maintain this list. Adding the same callback
     * twice makes it fire twice.
     */
    private val adCallbacks = ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1)

    var job: Job? = null

    private lateinit var adDisplayController: AdDisplayContainer

    var progressBar: ProgressBar? = null
    var secondaryProgressBar: ProgressBar? = null

    /**
     * Must be assigned before close can reach its dismiss branch. close passes null as its
     * optional argument.
     */
    lateinit var dismissHandler: ((() -> Unit)?) -> Unit

    /**
     * Set by the first dismissing close. After that, close tears down instead, and resumePlayback
     * stops the player rather than playing.
     */
    var dismissed: Boolean = false
    var canDismiss: Boolean = false
    /**
     * Chooses between resume and start on the ads manager in resumePlayback. resumePlayback clears
     * it after playing.
     */
    var wasPaused: Boolean = false
    var playRequested: Boolean = false
    var onCloseCallback: (() -> Unit)? = null
    var contentProgressProvider: ContentProgressProvider? = null

    // Periodically emits the ad progress while an ad is playing.
    private fun adProgress(): Flow<VideoProgressUpdate> = flow {
        // Loops until the collecting scope is cancelled. delay is the cancellation point, and no
        // value is emitted while no ad is playing.
        while (true) {
            if (adPlaying) {
                emit(videoAdPlayer.adProgress)
            }
            delay(200)
        }
    }

    // Forwards the IMA events of the loaded ads manager.
    private fun eventFlow(
            adsLoader: AdsLoader,
            adsRenderingSettings: AdsRenderingSettings,
            resultReceiver: ResultReceiver?
    ): Flow<AdEvent> = callbackFlow {
        val loadedListener = AdsLoader.AdsLoadedListener { event ->
            adsManager = event.adsManager.apply {
                addAdEventListener { adEvent -> trySend(adEvent) }
                init(adsRenderingSettings)
            }
        }
        adsLoader.addAdsLoadedListener(loadedListener)
        awaitClose { adsLoader.removeAdsLoadedListener(loadedListener) }
    }

    val adProgressPercentage: Int get() {
            // For example, 7500 ms out of 30000 ms gives 25.0, which rounds to 25.
            val percentage = 100f * videoAdPlayer.adProgress.currentTimeMs / videoAdPlayer.adProgress.durationMs
            return percentage.roundToInt()
        }

    var resultReceiver: ResultReceiver? = null
    lateinit var playerActivity: Activity
    private var settings: RendererSettings = RendererSettings()

    fun setAdProgressBarPercentage(progress: Int) {
        // Animated setProgress only exists from API 24. Older devices set the value without
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar?.setProgress(progress, true)
        } else {
            progressBar?.progress = progress
        }
    }

    fun close() {
        // The first close on a dismissible player only notifies onCloseCallback and
        // dismissHandler. Any later close, or a close while canDismiss is false, takes the full
        // teardown path.
        if (canDismiss && !dismissed) {
            onCloseCallback?.invoke()
            dismissed = true
            dismissHandler(null)
        } else {
            // Reports result code 6 to the receiver before the player and ads manager are
            // released.
            resultReceiver?.send(6, null)
            videoPlayer.pause()
            videoPlayer.release()
            adsManager?.destroy()
            // playerActivity may never have been assigned. Only a FullscreenRendererActivity host
            // is finished.
            if (this::playerActivity.isInitialized && playerActivity is FullscreenRendererActivity) {
                playerActivity.finish()
            }
            mainScope.cancel()
        }
    }

    fun resumePlayback() {
        playRequested = true
        // After a dismissal, nothing plays. The player is stopped and the ad bar is shown as full.
        if (dismissed) {
            videoPlayer.stop()
            setAdProgressBarPercentage(100)
        } else {
            adsManager?.apply {
                // wasPaused tells apart a paused ad session, which needs resume, from one that has
                // not started yet.
                if (wasPaused) resume()
                else start()
            }
            // videoPlayer is only assigned in onFinishInflate, so before inflation the ads manager
            // is driven alone.
            if (this::videoPlayer.isInitialized) {
                videoPlayer.play()
            }
            wasPaused = false
        }
    }

    fun registerFriendlyObstructions() {
        val sdkFactory = ImaSdkFactory.getInstance()
        // Requires adDisplayController and playerActivity to be initialized, otherwise the
        // lateinit access throws.
        val adDisplayContainer = adDisplayController

        //Add close button layout to friendly obstruction
        val closeButtonLayout = playerActivity.findViewById<View>(R.id.navidad_main_controls_layout)
        // Each view is registered only if the host layout contains it. Missing views are skipped
        // silently.
        if (closeButtonLayout != null) {
            val closeButtonObstruction = sdkFactory.createFriendlyObstruction(
                    closeButtonLayout,
                    FriendlyObstructionPurpose.CLOSE_AD, "Close button layout")
            adDisplayContainer.registerFriendlyObstruction(closeButtonObstruction)
            Logger.getInstance()
        }
        //Add progress bar to friendly obstruction
        val videoProgressBarLayout = playerActivity.findViewById<ProgressBar>(R.id.video_progress_bar)
        if (videoProgressBarLayout != null) {
            val videoProgressBarLayoutObstruction = sdkFactory.createFriendlyObstruction(
                    videoProgressBarLayout,
                    FriendlyObstructionPurpose.VIDEO_CONTROLS, "Progress bar")
            adDisplayContainer.registerFriendlyObstruction(videoProgressBarLayoutObstruction)
            Logger.getInstance()
        }
        //Add close button to friendly obstruction
        val closeButton = playerActivity.findViewById<AppCompatImageView>(R.id.navidad_close_button)
        if (closeButton != null) {
            val closeButtonObstruction = sdkFactory.createFriendlyObstruction(
                    closeButton,
                    FriendlyObstructionPurpose.CLOSE_AD, "Close button")
            adDisplayContainer.registerFriendlyObstruction(closeButtonObstruction)
            Logger.getInstance()
        }
        //Add mute button to friendly obstruction
        val muteButton = playerActivity.findViewById<AppCompatImageView>(R.id.navidad_sound_button)
        if (muteButton != null) {
            val muteButtonObstruction = sdkFactory.createFriendlyObstruction(
                    muteButton,
                    FriendlyObstructionPurpose.VIDEO_CONTROLS, "Mute unmute button")
            adDisplayContainer.registerFriendlyObstruction(muteButtonObstruction)
            Logger.getInstance()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        adPlaying = false

        // The views are looked up from the root view, not only from this layout's children.
        videoPlayer = rootView.findViewById(R.id.videoPlayer)
        adUiContainer = rootView.findViewById(R.id.adUiContainer)

        videoAdPlayer = VideoAdPlayerImpl(this)

        mainScope.launch {
            // Content progress stays not ready during ads and while the duration is unknown (zero
            // or less), so an ad break is not scheduled against a bogus position.
            contentProgressProvider = ContentProgressProvider {
                if (adPlaying || videoPlayer.duration() <= 0) {
                    VideoProgressUpdate.VIDEO_TIME_NOT_READY
                } else {
                    VideoProgressUpdate(videoPlayer.currentPosition(), videoPlayer.duration())
                }
            }
        }

        mainScope.launch {
            // collectLatest delivers each 200 ms sample to every registered callback, together
            // with the current ad's media info.
            adProgress().collectLatest {
                adCallbacks.forEach { callback ->
                    callback.onAdProgress(adMediaInfo, it)
                }
            }
        }
        videoPlayer.setListener(object : VideoPlayer.PlaybackListener {
            override fun onPrepared() {
                // Only content preparation is reported to the result receiver, with code 0. Ad
                // preparation sends nothing.
                if (!adPlaying) {
                    resultReceiver?.send(0, null)
                }
            }

            override fun onStarted() {
                if (adPlaying) {
                    adCallbacks.forEach { callback ->
                        callback.onPlay(adMediaInfo)
                    }
                }
            }

            override fun onComplete() {
                if (adPlaying) {
                    adCallbacks.forEach { callback ->
                        callback.onEnded(adMediaInfo)
                    }
                } else {
                    adCallbacks.forEach { callback ->
                        callback.onContentComplete()
                    }
                }
            }

            override fun onPause() {
                if (adPlaying) {
                    adCallbacks.forEach { callback ->
                        callback.onPause(adMediaInfo)
                    }
                }
            }

            override fun onResume() {
                if (adPlaying) {
                    adCallbacks.forEach { callback ->
                        callback.onResume(adMediaInfo)
                    }
                }
            }
        })
    }

    private class VideoAdPlayerImpl(
            private val playback: VideoPlayerWithAdPlayback
    ) : VideoAdPlayer {

        override fun loadAd(info: AdMediaInfo, api: AdPodInfo) {
            playback.adMediaInfo = info
            // Resetting the flag makes the next playAd start the new ad from the beginning instead
            // of resuming the previous one.
            playback.adPlaying = false
            playback.videoPlayer.setVideoPath(info.url)
        }

        override fun playAd(info: AdMediaInfo) {
            playback.apply {
                // A repeated playAd during the same ad, for example after pauseAd, resumes the
                // player rather than restarting it.
                if (adPlaying) {
                    videoPlayer.resume()
                } else {
                    adPlaying = true
                    videoPlayer.play()
                }
            }
        }

        override fun stopAd(info: AdMediaInfo) {
            playback.videoPlayer.release()
        }

        override fun pauseAd(info: AdMediaInfo) {
            playback.videoPlayer.pause()
        }

        override fun getVolume() = playback.videoPlayer.volume

        override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
            playback.adCallbacks.add(videoAdPlayerCallback)
        }

        override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
            playback.adCallbacks.remove(videoAdPlayerCallback)
        }

        override fun getAdProgress(): VideoProgressUpdate {
            // Until the ad is playing and the player knows a positive duration, the SDK gets
            // VIDEO_TIME_NOT_READY.
            return if (playback.adPlaying && playback.videoPlayer.duration() > 0) {
                VideoProgressUpdate(
                        /*currentTimeMs=*/playback.videoPlayer.currentPosition(),
                        /*durationMs=*/playback.videoPlayer.duration())
            } else {
                VideoProgressUpdate.VIDEO_TIME_NOT_READY
            }
        }

        override fun release() {

        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
