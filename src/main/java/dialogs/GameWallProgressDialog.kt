package dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner over the game wall while it waits for its content. */
class GameWallProgressDialog(context: Context) : Dialog(context) {
    init {
        setCancelable(false)
        setContentView(ProgressBar(context))
    }
}
