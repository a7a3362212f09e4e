/*
 * Builds the ad's view once from mode and sends each lifecycle hook to that view. Mode 1 gets a
 * ProgressView, which updateProgress feeds. Every other mode gets a CountdownView that calls back
 * through a PlayerCallback, but only mode 0 drives it. In mode 0, applyDuration restarts the
 * countdown from a millisecond string, startPlayback starts it, and release and detachView stop it
 * and drop its pending tick. Because mode is a val and playerView is set only in init, the casts
 * in each method always match the view that was built.
 */
package app.ads.player

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View

import adplayer.PlayerAdBase

import callbacks.ListenerEntry

import cancellation.TaskCanceller

import io.VerificationProvider

import logging.Logger

import mainthread.UiThread

import options.PlayerOptions

import playercallbacks.PlayerCallback

import playerviews.CountdownView
import playerviews.ProgressView

import preferences.PreferenceCollectorManager

import viewability.ViewabilityChecker

/**
 * Player ad whose view depends on [mode]: mode 1 shows a [ProgressView],
 * any other mode a [CountdownView].
 */
class VideoPlayerAd(
    context: Context,
    assetsHolder: Any,
    repository: PreferenceCollectorManager,
    vc: ViewabilityChecker?,
    listener: ListenerEntry?,
    options: PlayerOptions?,
    videoAdReadyToCache: VerificationProvider?,
    val mode: Int
) : PlayerAdBase(
    context,
    assetsHolder,
    repository,
    vc,
    listener,
    options,
    videoAdReadyToCache
) {
    /**
     * Set once in init, and its concrete type follows mode. The ProgressView and CountdownView
     * casts below depend on that pairing.
     */
    val playerView: View

    init {
        playerView = when (mode) {
            1 -> {
                ProgressView(context)
            }

            else -> {
                CountdownView(context).apply {
                    // Only the countdown gets a listener, so it can report back to this ad. The
                    // progress view is left without one.
                    setListener(PlayerCallback(this@VideoPlayerAd, 2))
                }
            }
        }
    }

    /**
     * Reads millisText as whole milliseconds. For example, "3000" sets a 3000 ms countdown and
     * restarts it from zero. Null, empty or unparsable text logs and returns, leaving the
     * countdown as it was.
     */
    override fun applyDuration(millisText: String?) {
        when (mode) {
            0 -> {
                val timeToStartInMillis =
                    if (!TextUtils.isEmpty(millisText)) {
                        try {
                            // parseInt throws for text like "1.5" or for values beyond Int range.
                            // The catch turns that into null, so it takes the same early-return
                            // path as missing text.
                            Integer.parseInt(millisText)
                        } catch (th: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                if (timeToStartInMillis == null) {
                    Logger.log(null, "Can't obtain time to start")
                    return
                }
                val countdown = playerView as CountdownView
                countdown.setDuration(
                    timeToStartInMillis.toLong()
                )
                // The finished flag, elapsed time and start time are reset before start(). A
                // countdown that already ran then counts again from the full duration, measured on
                // the monotonic elapsedRealtime clock.
                countdown.finished.set(false)
                val state = countdown.state
                state.elapsed = 0L
                state.startTime = SystemClock.elapsedRealtime()
                countdown.start()
            }

            else -> {}
        }
    }

    /**
     * Every mode takes the same path and removes this ad from registry.
     */
    override fun unregister() {
        when (mode) {
            else -> registry.unregister(this)
        }
    }

    override fun updateProgress(
        videoSeekTimeSec: Long,
        previousSeekTimeSec: Long,
        currVolume: Float
    ) {
        // Only the progress view in mode 1 consumes seek positions and volume; other modes ignore
        // them.
        when (mode) {
            1 -> (playerView as ProgressView).update(
                videoSeekTimeSec,
                previousSeekTimeSec,
                currVolume
            )

            else -> {}
        }
    }

    /**
     * Mode 0 runs the base release first and then stops the countdown. The tick task is cancelled
     * and also removed from the main-thread handler queue, so an already posted tick cannot fire
     * afterwards. Nulling tickTask makes a repeated call skip this block.
     */
    override fun release() {
        when (mode) {
            0 -> {
                super.release()
                val countdown = playerView as CountdownView
                countdown.state.running = false
                val tick = countdown.tickTask
                if (tick != null) {
                    TaskCanceller.cancel(tick, true)
                    UiThread.handler.removeCallbacks(tick)
                    countdown.tickTask = null
                }
            }

            else -> super.release()
        }
    }

    override fun getView(): View {
        return when (mode) {
            1 -> playerView as ProgressView
            else -> playerView as CountdownView
        }
    }

    /**
     * Stops the countdown the same way release does, but without the base release. It also clears
     * completionListener, so a detached countdown no longer reports completion.
     */
    override fun detachView() {
        when (mode) {
            0 -> {
                val countdown = playerView as CountdownView
                countdown.state.running = false
                val tick = countdown.tickTask
                if (tick != null) {
                    TaskCanceller.cancel(tick, true)
                    UiThread.handler.removeCallbacks(tick)
                    countdown.tickTask = null
                }
                countdown.completionListener = null
            }

            else -> {}
        }
    }

    /**
     * In mode 0 the countdown starts before onPlaybackStarted is reported. Other modes use the
     * base behaviour.
     */
    override fun startPlayback() {
        when (mode) {
            0 -> {
                (playerView as CountdownView).start()
                onPlaybackStarted()
            }

            else -> super.startPlayback()
        }
    }
}
