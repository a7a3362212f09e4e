package launching

import android.app.Activity
import app.store.PlayStoreLauncher

/** Makes the launcher that a kind names for an activity; kind 5 is the Play Store's. */
class LaunchRequest(private val activity: Activity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        5 -> PlayStoreLauncher(activity)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
