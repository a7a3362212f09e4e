/*
 * Holds the arguments of ConfirmationDialog. fromBundle reads them from a navigation Bundle: a
 * missing or null title or message throws IllegalArgumentException. A missing button title falls
 * back to the same marker value the constructor uses as its default.
 */
package sdk.modules.core.ui.dialog

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of ConfirmationDialog. title and message are required; a button title left at
 * "Destination.DEFAULT_VALUE" means no such button.
 */
data class ConfirmationDialogArgs(
    val title: String,
    val message: String,
    val positiveButtonTitle: String = "Destination.DEFAULT_VALUE",
    val negativeButtonTitle: String = "Destination.DEFAULT_VALUE"
) : NavArgs {
    companion object {
        /**
         * Lets Java callers write ConfirmationDialogArgs.fromBundle without going through
         * Companion.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmationDialogArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.setClassLoader(ConfirmationDialogArgs::class.java.classLoader)
            // For example, a bundle holding only title and message gives both button titles as the
            // marker value.
            return ConfirmationDialogArgs(
                title = bundle.getString("title") ?: throw IllegalArgumentException("Required argument \"title\" is missing or null"),
                message = bundle.getString("message") ?: throw IllegalArgumentException("Required argument \"message\" is missing or null"),
                positiveButtonTitle = bundle.getString("positiveButtonTitle") ?: "Destination.DEFAULT_VALUE",
                negativeButtonTitle = bundle.getString("negativeButtonTitle") ?: "Destination.DEFAULT_VALUE"
            )
        }
    }
}
