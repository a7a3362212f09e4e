/*
 * Turns video gallery player callbacks into analytics events and keeps per-session, per-video,
 * per-ad and per-screen counters, saving them to shared preferences through the repository so an
 * interrupted session can be resumed. observeLifecycle loads any saved state and then ends it
 * through onGalleryExit. onExternalOpen starts a new session and raises the persisted sequence
 * number. Playback callbacks then update the Video and Ads objects. sendFinishEvent emits the
 * single finish event for the current video. Every method reads and writes the same mutable
 * fields, so callbacks are expected on one thread, while onBeforeComplete's coroutine reads
 * hasError and adPosition later.
 */
package com.ixtenix.felis.videogallery.core.tracker

import analytics.Analytics
import android.os.SystemClock
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import com.ixtenix.felis.videogallery.core.tracker.model.VideoFinishData
import events.AdEvent
import events.PlayerEvent
import events.TrackingEvent
import json.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LoggerFactory2
import unnamed.LoggerMarkers
import java.net.URI

internal class VideoGalleryTrackerImpl(
  private val analytics: Analytics,
  private val jsonParser: JsonParser,
  private val videoGalleryRepository: VideoGalleryRepository,
  private val scope: CoroutineScope
) : VideoGalleryTracker, DefaultLifecycleObserver {
  /**
   * Stays null until onExternalOpen runs. onPause and onResume do nothing while it is null or
   * ExternalApp.
   */
  private var sessionType: VideoGalleryTracker.PlayerType? = null
  /**
   * Attached to every event. It is stored under "video-gallery-sequence" and grows by one on each
   * onExternalOpen.
   */
  private var sequence: Long = 0L
  private var session: Session? = null
  /**
   * When equal to "cinema", onVideoClose and onBeforeComplete close the player through
   * closeCallback instead of only sending a finish event.
   */
  private var mode: String = ""

  private var screen: Screen? = null

  internal var video: Video? = null
  internal var ads: Ads? = null

  private var playSource: VideoGalleryTracker.VideoSource = VideoGalleryTracker.VideoSource.PlayButton
  private var adPosition: String = ""
  /**
   * Set by onAdClick so that onPause skips adding ad time a second time; onResume clears it.
   */
  private var adClicked: Boolean = false
  /**
   * Set by trackPlayback and cleared by onVideoOpen and trackEvent; onBeforeComplete only closes
   * the player while it is set.
   */
  private var hasError: Boolean = false

  /**
   * Called at most once, because each call site sets it to null right after calling it.
   */
  private var closeCallback: CloseListener? = null

  override fun onVideoPause(videoId: String, oldState: String) {
    video?.playing = false
  }

  /**
   * Does nothing when ads is null. Otherwise it adds the elapsed ad time, reports it and saves the
   * ads object.
   */
  override fun trackError(videoId: String) {
    ads?.apply {
      updateDuration()

      analytics.track(
        AdEvent(
          duration,
          adType.orEmpty(),
          videoId,
          sequence,
          video?.sourceId
        )
      )

      videoGalleryRepository.saveAds(this)
    }
  }

  override fun trackLocation(duration: Double, playHead: Double) {
    video?.apply {
      // Ticks count only after trackCode has set playing, and only when a nonzero duration is
      // known.
      if (playing && duration != 0.0) {
        val seconds = playHead.toLong()
        val allSeconds = duration.toLong()

        // Fractions are truncated, so a playHead of 12.4 followed by 12.9 both become 12 and the
        // second call is ignored; a playHead of 0 is also ignored.
        if (seconds != position && seconds != 0L) {
          position = seconds
          playCount++
          positions.add(seconds.toInt())

          session?.apply { seekCount++ }

          // The Play event is sent once per Video, on the third distinct second.
          if (!playStarted && playCount >= 3) {
            analytics.track(
              VideoGalleryEvents.Play(
                sequence,
                playSource.value,
                videoId.orEmpty(),
                sourceId.orEmpty(),
                jsonParser.toJson(VideoGalleryEvents.Play.PlayData::class.java, VideoGalleryEvents.Play.PlayData(title.orEmpty())),
              )
            )

            playStarted = true
            session?.playedIds?.add(videoId.orEmpty())
          }

          // With a duration of 60.7, allSeconds is 60, so this fires when playCount reaches 50. A
          // clip of 10 seconds or less fires on the first tick.
          if (!adShown && playCount >= allSeconds - 10) {
            analytics.track(
              AdEvent(
                "$videoId",
                sourceId,
                index,
                sequence,
              )
            )

            adShown = true

            session?.apply { adCount++ }
          }

          // Adds the session's running time and writes the session and video, so progress survives
          // the process being killed.
          saveState()
        }
      }
    }
  }

  override fun observeLifecycle(lifecycle: Lifecycle) {
    lifecycle.addObserver(this@VideoGalleryTrackerImpl)

    // A missing sequence becomes 0; the other four objects stay null if they were never saved.
    sequence = videoGalleryRepository.load<Long>(VideoGalleryRepository.RepositoryKey.Sequence) ?: 0L
    session = videoGalleryRepository.load<Session>(VideoGalleryRepository.RepositoryKey.Session)
    video = videoGalleryRepository.load<Video>(VideoGalleryRepository.RepositoryKey.Video)
    ads = videoGalleryRepository.load<Ads>(VideoGalleryRepository.RepositoryKey.Ad)
    screen = videoGalleryRepository.load<Screen>(VideoGalleryRepository.RepositoryKey.Screen)

    // Ends a session left over from a previous run with its finish and summary events, then clears
    // the stored keys. Without a saved session it does nothing.
    onGalleryExit()
  }

  /**
   * Index and id change only when a different video is reported. Setting playing lets
   * trackLocation start counting.
   */
  override fun trackCode(index: Int, videoId: String) {
    video?.apply {
      if (this.videoId != videoId) {
        this.videoId = videoId
        this.index = index.toLong()
      }

      playing = true
    }
  }

  override fun onVideoStart(sourceId: String?, videoSource: VideoGalleryTracker.VideoSource?, title: String?) {
    // Must run before video is replaced, because sendFinishEvent reads the outgoing Video.
    sendFinishEvent(VideoGalleryTracker.CloseReason.NewVideoStart)

    video = Video(
      sourceId = sourceId,
      title = title
    )
    ads = Ads()

    // A null source keeps the previous playSource.
    if (videoSource != null) {
      playSource = videoSource
    }
  }

  override fun trackFlag(isAutoPlay: Boolean) {
    playSource = if (isAutoPlay) {
      VideoGalleryTracker.VideoSource.AutoPlayNext
    } else {
      VideoGalleryTracker.VideoSource.MoreVideos
    }

    // The reason is NewVideoStart; the playSource just set only shows up on the next Play event.
    sendFinishEvent(VideoGalleryTracker.CloseReason.NewVideoStart)
  }

  /**
   * Prepares cinema playback with empty video and ad records and keeps the listener that closes
   * the player.
   */
  override fun trackEvent(onCloseListener: CloseListener) {
    video = Video()
    ads = Ads()

    playSource = VideoGalleryTracker.VideoSource.Cinema

    adPosition = ""
    hasError = false

    closeCallback = onCloseListener
  }

  override fun trackAd(adType: String, videoId: String) {
    ads?.apply {
      duration = 0L
      // elapsedRealtime keeps counting through device sleep, so ad timing is measured on that
      // clock.
      startMark = SystemClock.elapsedRealtime()
      this.adType = adType

      // Any other ad type only updates adType.
      when (adType) {
        "PRE" -> hasPre = true
        "MID" -> midCount++
        "POST" -> hasPost = true
      }

      videoGalleryRepository.saveAds(this)
    }

    analytics.track(
      PlayerEvent(
        adType,
        videoId,
        sequence,
        video?.sourceId
      )
    )
  }

  override fun onBeforeComplete(duration: Double, playHead: Double) {
    if (mode == "cinema") {
      LoggerFactory2.getLogger().info(LoggerMarkers.main, "onBeforeComplete")

      scope.launch {
        // Waits for the rest of the video. For example, a duration of 120.5 and a playHead of
        // 117.9 give (120 − 117) × 1000 = 3000 ms.
        delay((duration.toLong() - playHead.toLong()) * 1000)

        // The flags are read after the delay, so an error or a new ad position that arrives during
        // the wait still counts.
        if (hasError && adPosition != "POST") {
          LoggerFactory2.getLogger().info(LoggerMarkers.main, "onBeforeComplete: closing player")

          // reasonName also sends the finish event, and it throws IllegalStateException if video
          // is null.
          closeCallback?.invoke(reasonName(VideoGalleryTracker.CloseReason.Complete))
          closeCallback = null
        }
      }
    }
  }

  override fun trackPlayback(videoId: String, code: String?, message: String?) {
    hasError = true

    analytics.track(
      VideoGalleryEvents.Error(
        sequence,
        "$code",
        videoId,
        video?.sourceId,
        jsonParser.toJson(VideoGalleryEvents.Error.ErrorData::class.java, VideoGalleryEvents.Error.ErrorData("$message"))
      )
    )
  }

  override fun onGalleryExit() {
    // After this block clears session, later calls do nothing.
    if (session != null) {
      val sessionValue = session

      ads?.updateDuration()
      screen?.updateDuration()
      session?.updateDuration()

      // A finish is sent when the last screen was Player. Any other screen, including a null one,
      // sends it only for "cinema" sessions.
      if (screen?.screenType != VideoGalleryTracker.Screen.Player) {
        if (session?.source == "cinema") {
          sendFinishEvent(VideoGalleryTracker.CloseReason.Exit)
        }
      } else {
        sendFinishEvent(VideoGalleryTracker.CloseReason.Exit)
      }

      analytics.track(
        TrackingEvent(
          sessionValue?.duration ?: 0L,
          "${sessionValue?.playedIds?.size}",
          "${session?.adCount}",
          sequence,
          session?.seekCount ?: 0L
        )
      )

      // The sequence key is kept, so numbering continues in the next session.
      videoGalleryRepository.preferences.edit {
        remove("video-gallery-session")
        remove("video-gallery-video")
        remove("video-gallery-ad")
        remove("video-gallery-screen")
      }

      session = null
      screen = null
      video = null
      ads = null
      sessionType = null
      closeCallback = null
    }
  }

  /**
   * Closes timing on the previous screen, reports the move from it to the new screen, and starts a
   * new Screen that remembers the previous one.
   */
  override fun onScreenOpen(currentScreen: VideoGalleryTracker.Screen) {
    LoggerFactory2.getLogger().info(LoggerMarkers.main, "onScreenOpen(${currentScreen})")

    screen?.updateDuration()

    val screenValue = screen?.screenType
    val duration = screen?.duration

    // Leaving the player ends the current video and stops trackLocation from counting.
    if (screenValue == VideoGalleryTracker.Screen.Player) {
      sendFinishEvent(VideoGalleryTracker.CloseReason.SwitchScreen)

      video?.playing = false
    }

    analytics.track(
      TrackingEvent(
        duration,
        screenValue?.name,
        currentScreen.name,
        sequence
      )
    )

    screen = Screen(
      currentScreen,
      screenValue
    )
  }

  override fun onVideoOpen(adPosition: String) {
    this@VideoGalleryTrackerImpl.adPosition = adPosition
    hasError = false
  }

  /**
   * In cinema mode, reasonName sends the finish event and builds the close payload. In other modes
   * only the finish event is sent.
   */
  override fun onVideoClose(videoId: String) {
    if (mode == "cinema") {
      LoggerFactory2.getLogger().info(LoggerMarkers.main, "onVideoClose(${videoId}): Used by \"cinema\" mode only")

      closeCallback?.invoke(reasonName(VideoGalleryTracker.CloseReason.Complete))
      closeCallback = null
    } else {
      LoggerFactory2.getLogger().info(LoggerMarkers.main, "onVideoClose(${videoId})")

      sendFinishEvent(VideoGalleryTracker.CloseReason.Complete)
    }
  }

  override fun onAdClick(videoId: String) {
    adClicked = true

    // Adds the ad time up to the click and reports it together with the ad type.
    ads?.apply {
      updateDuration()

      analytics.track(
        TrackingEvent(
          duration,
          adType.orEmpty(),
          videoId,
          sequence,
          video?.sourceId
        )
      )

      videoGalleryRepository.saveAds(this)
    }
  }

  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)
  }

  override fun onDestroy(owner: LifecycleOwner) {
    super.onDestroy(owner)
  }

  override fun onPause(owner: LifecycleOwner) {
    // Adds running time to the counters and saves all four objects. Ad time is skipped after a
    // click because onAdClick already added it.
    if (sessionType != null && sessionType != VideoGalleryTracker.PlayerType.ExternalApp) {
      if (!adClicked) {
        ads?.updateDuration()
      }
      screen?.updateDuration()
      session?.updateDuration()

      videoGalleryRepository.saveAll(
        session,
        video,
        ads,
        screen
      )
    }
  }

  override fun onResume(owner: LifecycleOwner) {
    if (sessionType != null && sessionType != VideoGalleryTracker.PlayerType.ExternalApp) {
      // Restarts the timing marks so time spent in the background is not counted.
      session?.startMark = SystemClock.elapsedRealtime()
      screen?.startMark = SystemClock.elapsedRealtime()
      ads?.startMark = SystemClock.elapsedRealtime()

      if (adClicked) {
        adClicked = false
      }
    }
  }

  override fun onStart(owner: LifecycleOwner) {
    super.onStart(owner)
  }

  override fun onStop(owner: LifecycleOwner) {
    super.onStop(owner)
  }

  override fun onExternalOpen(mode: String?, type: VideoGalleryTracker.PlayerType, url: String?) {
    sessionType = type

    // Reloads the stored value instead of trusting the field; for example, a stored 4 becomes 5
    // and is written back at once.
    sequence = (videoGalleryRepository.load<Long>(VideoGalleryRepository.RepositoryKey.Sequence) ?: 0L) + 1
    videoGalleryRepository.preferences.edit { putLong("video-gallery-sequence", sequence) }

    this@VideoGalleryTrackerImpl.mode = mode.orEmpty()
    analytics.track(PlayerEvent(mode, url, sequence))

    session = Session(mode, url)

    saveState()

    if (url != null && url.contains("o7internal://videogallery/jw/player")) {
      // The number of path parts tells whether a single video was requested
      val parts = URI(url).path.split("/")
      // With the host videogallery, the path "/jw/player/a" splits into four parts and starts an
      // empty video. "/jw/player/a/b" gives five parts, and parts[3], "a", becomes the sourceId.
      when (parts.size) {
        4 -> {
          video = Video()
          ads = Ads()
        }
        5 -> {
          video = Video(
            sourceId = parts.get(3)
          )
          ads = Ads()
        }
      }
    }
  }

  /**
   * Sends the finish event, then serializes the play count and the number of distinct positions.
   * SwitchScreen is reported as Manually and any other reason as Auto.
   */
  override fun reasonName(finishReason: VideoGalleryTracker.CloseReason): String {
    sendFinishEvent(finishReason)

    val video = this.video ?: throw IllegalStateException("Video was null when closing cinema player")

    return jsonParser.toJson(
      VideoFinishData::class.java,
      VideoFinishData(
        video.playCount,
        video.positions.size.toLong(),
        if (finishReason == VideoGalleryTracker.CloseReason.SwitchScreen) {
          VideoGalleryTracker.CloseReason.Manually
        } else {
          VideoGalleryTracker.CloseReason.Auto
        }.value
      )
    )
  }

  private fun sendFinishEvent(reason: VideoGalleryTracker.CloseReason) {
    video?.apply {
      // Sends the event only after Play has fired, and at most once per Video object. A new Video
      // resets this.
      if (playStarted && !finishSent) {
        analytics.track(
          VideoGalleryEvents.Finish(
            playCount,
            reason.value,
            videoId.orEmpty(),
            sequence,
            index,
            if (adShown) "true" else "false",
            jsonParser.toJson(
              VideoGalleryEvents.Finish.FinishData::class.java,
              VideoGalleryEvents.Finish.FinishData(
                if (ads?.hasPre == true) 1L else 0L,
                ads?.midCount ?: 0L,
                if (ads?.hasPost == true) 1L else 0L,
                positions.size.toLong()
              )
            )
          )
        )

        finishSent = true
      }
    }
  }

  /**
   * Adds the time since startMark and resets the mark, so repeated calls never count the same
   * interval twice. edit(commit = false) writes asynchronously with apply.
   */
  private fun saveState() {
    session?.apply {
      duration += SystemClock.elapsedRealtime() - startMark
      startMark = SystemClock.elapsedRealtime()
    }

    session?.let {
      videoGalleryRepository.preferences.edit(commit = false) {
        putString("video-gallery-session", videoGalleryRepository.jsonParser.toJson(Session::class.java, it))
      }
    }
    video?.let {
      videoGalleryRepository.preferences.edit(commit = false) {
        putString("video-gallery-video", videoGalleryRepository.jsonParser.toJson(Video::class.java, it))
      }
    }
  }
}
