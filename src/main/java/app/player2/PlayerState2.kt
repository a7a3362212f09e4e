/*
 * Immutable bundle of config, media and player config, emitted once per successful collection of
 * PlayerDataFlow.
 */
package app.player2

import com.jwplayer.pub.api.configuration.PlayerConfig
import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse
import com.ixtenix.felis.videogallery.jw.domain.MediaResponse

data class PlayerState2(
    val config: ConfigResponse,
    val media: MediaResponse,
    val playerConfig: PlayerConfig,
) {
    /**
     * Overridden so that the printed form starts with Data instead of the class name.
     */
    override fun toString(): String =
        "Data(config=$config, media=$media, playerConfig=$playerConfig)"
}
