package immersive

import android.app.Activity
import android.view.View

/** The activity and view that immersive mode is entered for. */
class ImmersiveModeHelper(val activity: Activity, val contentView: View)
