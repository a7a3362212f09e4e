package permissions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/**
 * The arguments of the permission explanation dialog: its image, text and button texts, each a
 * resource id; 0 leaves the part out.
 */
class ListenerEntry(val image: Int, val text: Int, val positiveButton: Int, val negativeButton: Int) : NavArgs {
    fun toBundle(): Bundle = bundleOf(
        "image" to image, "text" to text, "positiveButton" to positiveButton, "negativeButton" to negativeButton,
    )

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ListenerEntry(
            bundle.getInt("image"), bundle.getInt("text"), bundle.getInt("positiveButton"), bundle.getInt("negativeButton"),
        )
    }
}
