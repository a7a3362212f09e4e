/*
 * Shows a custom dialog built from navigation arguments and reports the user's choice through the
 * navigation result. onCreate stores a default result first. Each visible button then replaces it
 * with RESULT_OK or RESULT_CANCELED and dismisses the dialog. A resource ID equal to NONE hides
 * that button or the image, and whether a positive button exists also decides if the dialog can be
 * cancelled.
 */
package com.ixtenix.felis.permissions

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.Barrier
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import navigationutils.findNavigation
import permissions.ListenerEntry

internal class PermissionDialogFragment : DialogFragment() {
    private val viewModel by navArgs<ListenerEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The result is set before any interaction, so leaving the dialog without pressing a
        // button reports this value; only the button clicks replace it.
        findNavigation().setResult(2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = layoutInflater.inflate(R.layout.fls_permission_dialog, null, false)

        // Every view of the layout is required
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        // Each lookup throws a NullPointerException naming the resource when the inflated layout
        // lacks that ID, so a layout mismatch fails here at dialog creation.
        val positiveButtonView = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.fls_permission_dialog_positive)
            ?: throw missingView(R.id.fls_permission_dialog_positive)
        val negativeButtonView = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.fls_permission_dialog_negative)
            ?: throw missingView(R.id.fls_permission_dialog_negative)
        ViewBindings.findChildViewById<Barrier>(root, R.id.fls_permission_dialog_barrier)
            ?: throw missingView(R.id.fls_permission_dialog_barrier)
        val imageView = ViewBindings.findChildViewById<ImageView>(root, R.id.fls_permission_dialog_image)
            ?: throw missingView(R.id.fls_permission_dialog_image)
        val textView = ViewBindings.findChildViewById<TextView>(root, R.id.fls_permission_dialog_text)
            ?: throw missingView(R.id.fls_permission_dialog_text)
        // Throws ClassCastException if the layout's root view is not a FrameLayout.
        val layout = root as FrameLayout

        with(viewModel) {
            // negativeButton and positiveButton hold string resource IDs. 0 is never a valid
            // resource ID, so it marks an absent button, which is hidden instead of given text and
            // a listener.
            if (negativeButton == NONE) {
                negativeButtonView.visibility = View.GONE
            } else {
                negativeButtonView.setText(negativeButton)
                negativeButtonView.setOnClickListener {
                    findNavigation().setResult(Activity.RESULT_CANCELED)
                    dismiss()
                }
            }

            if (positiveButton == NONE) {
                positiveButtonView.visibility = View.GONE
            } else {
                positiveButtonView.setText(positiveButton)
                positiveButtonView.setOnClickListener {
                    findNavigation().setResult(Activity.RESULT_OK)
                    dismiss()
                }
            }

            // Example: image = 0 becomes null here, so the image view is hidden and the text gets
            // the spacing dimension as its top padding.
            @DrawableRes val image = image.takeIf { it != NONE }
            if (image != null) {
                imageView.setImageResource(image)
            } else {
                imageView.visibility = View.GONE
                textView.updatePadding(top = resources.getDimensionPixelOffset(R.dimen.permission_dialog_spacing))
            }

            textView.setText(text)
        }

        return AlertDialog.Builder(requireContext())
            .setView(layout)
            .create().apply {
                // With no positive button, back press and outside taps cannot dismiss the dialog.
                // When they can, the result stays the one set in onCreate, since only the button
                // clicks change it.
                isCancelable = viewModel.positiveButton != NONE
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }

    private companion object {
        const val NONE = 0
    }
}
