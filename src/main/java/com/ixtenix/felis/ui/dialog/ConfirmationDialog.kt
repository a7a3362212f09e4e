/*
 * Shows an alert dialog whose title, message and button labels come from navigation arguments, and
 * reports which button was clicked as an integer navigation result. A button is added only when
 * its label is not the "Destination.DEFAULT_VALUE" string.
 */
package com.ixtenix.felis.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.ixtenix.felis.ui.R
import navigationutils.findNavigation
import sdk.modules.core.ui.dialog.ConfirmationDialogArgs

class ConfirmationDialog : DialogFragment() {

    private val args by navArgs<ConfirmationDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The builder gets a context wrapped in a Material light dialog theme, so the dialog uses
        // that style.
        val dialogBuilder = AlertDialog.Builder(
            ContextThemeWrapper(
                context,
                R.style.Theme_MaterialComponents_Light_Dialog
            )
        )
            .setTitle(
                args.title
            )
            .setMessage(
                args.message
            )

        // A label equal to the default string means no button, so passing only a negative label
        // gives a one-button dialog.
        val positiveButtonTitle = args.positiveButtonTitle.takeIf { it != "Destination.DEFAULT_VALUE" }
        if (positiveButtonTitle != null) {
            dialogBuilder.setPositiveButton(positiveButtonTitle) { _, _ ->
                findNavigation().setResult(POSITIVE_BUTTON_CLICK)
            }
        }

        val negativeButtonTitle = args.negativeButtonTitle.takeIf { it != "Destination.DEFAULT_VALUE" }
        if (negativeButtonTitle != null) {
            dialogBuilder.setNegativeButton((negativeButtonTitle)) { di, _ ->
                findNavigation().setResult(NEGATIVE_BUTTON_CLICK)
                di.dismiss()
            }
        }

        return dialogBuilder.create()
    }

    companion object {
        /**
         * Whoever reads the result sees 1 for the positive button and 2 for the negative one.
         */
        private const val POSITIVE_BUTTON_CLICK = 1
        private const val NEGATIVE_BUTTON_CLICK = 2
    }
}
