/*
 * Navigation arguments for the player screen, read from a Bundle that must hold a non-null string
 * under the key id.
 */
package app.player2

import android.os.Bundle
import androidx.navigation.NavArgs

data class PlayerFragmentArgs(
    val id: String,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlayerFragmentArgs {
            // The class loader is set before reading so that bundle values are unparcelled with
            // this module's classes.
            bundle.classLoader = PlayerFragmentArgs::class.java.classLoader
            // A missing key and a key present with a null value each throw
            // IllegalArgumentException, with different messages.
            return if (bundle.containsKey("id")) {
                val id: String? = bundle.getString("id")
                if (id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
                PlayerFragmentArgs(id)
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
