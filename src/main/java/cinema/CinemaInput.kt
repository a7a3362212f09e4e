package cinema

import com.jwplayer.pub.api.configuration.PlayerConfig
import kotlinx.coroutines.Deferred

/** What the cinema loads: its arguments, and [finishResult], the interstitial shown before the video. */
data class CinemaInput(
    val videoConfig: PlayerConfig,
    val videoCategory: String?,
    val imageLinkRedirect: String?,
    val orientation: Int,
    val finishResult: Deferred<Boolean>,
)
