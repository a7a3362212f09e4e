/*
 * Reads the playlist screen's one required argument, the feed id, from a navigation Bundle.
 */
package app.playlist

import android.os.Bundle
import androidx.navigation.NavArgs

/** The playlist screen's argument: the JW playlist (feed) to show. */
data class PlaylistArgs(val feedId: String) : NavArgs {
    companion object {
        /**
         * Lets Java code call fromBundle on the class itself.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlaylistArgs {
            // Any parcelled values are then read with this class's loader.
            bundle.classLoader = PlaylistArgs::class.java.classLoader
            // A missing or null feedId throws IllegalArgumentException, since it has no default.
            val feedId = bundle.getString("feedId")
                ?: throw IllegalArgumentException("Required argument \"feedId\" is missing and does not have an android:defaultValue")
            return PlaylistArgs(feedId)
        }
    }
}
