/*
 * Carries the cinema screen's navigation arguments and rebuilds them from a Bundle. The player
 * config is required, and its absence throws IllegalArgumentException; category, image link and
 * orientation are optional.
 */
package cinema

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.navigation.NavArgs
import com.jwplayer.pub.api.configuration.PlayerConfig

/** The cinema's arguments: the player's config for the video, its category, the image link and the screen's orientation. */
data class CinemaFragmentArgs(
    val videoConfig: PlayerConfig,
    val videoCategory: String? = null,
    val imageLinkRedirect: String? = null,
    val orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CinemaFragmentArgs {
            // Set before any read, so unparcelling the bundle can load this module's classes, such
            // as the serialized PlayerConfig.
            bundle.classLoader = CinemaFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val videoConfig = bundle.getSerializable("videoConfig") as PlayerConfig?
                ?: throw IllegalArgumentException("Required argument \"videoConfig\" is missing or null")
            // Absent strings come back null, and a missing orientation falls back to
            // SCREEN_ORIENTATION_UNSPECIFIED.
            return CinemaFragmentArgs(
                videoConfig,
                bundle.getString("videoCategory"),
                bundle.getString("imageLinkRedirect"),
                bundle.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
            )
        }
    }
}
