package app.dialogs

import android.app.Activity
import android.app.AlertDialog
import com.ixtenix.engine.R

/** Tells the player that the store page can't open offline. */
class NoInternetDialog(private val activity: Activity) {
    fun show() {
        AlertDialog.Builder(activity)
            .setMessage(R.string.lanvitec_no_internet)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
