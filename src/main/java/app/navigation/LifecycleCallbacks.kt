/*
 * Reacts to lifecycle events for kind-specific targets: on destroy, kind 0 clears a navigation
 * reference and kind 1 detaches an activity observer; on pause, kind 2 reports changed data to
 * BackupManager; on resume, kinds above 2 call onAppResume.
 */
package app.navigation

import android.app.backup.BackupManager
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.backup.BackupScheduler
import app.binding.ActivityObserverRegistration
import app.navigation.api.NavigationRef
import app.session.AppResumeHandler
import java.lang.ref.WeakReference

/**
 * Lifecycle observer whose behaviour is selected by [kind].
 */
class LifecycleCallbacks(
    val target: Any?,
    val kind: Int,
) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        when (kind) {
            0 -> (target as NavigationRef).value = null
            1 -> {
                val registration = target as ActivityObserverRegistration
                val reference = registration.activityRef as WeakReference<*>
                // The activity is held weakly, so it may already be gone; the observer is removed
                // only if the activity is still reachable, and the reference is cleared either
                // way.
                val activity: ComponentActivity? = reference.get() as FragmentActivity?
                if (activity != null) {
                    val lifecycle = activity.lifecycle
                    lifecycle.removeObserver(registration.observer as LifecycleCallbacks)
                }
                reference.clear()
            }
            else -> {
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        when (kind) {
            2 -> BackupManager((target as BackupScheduler).context).dataChanged()
            else -> {
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        when (kind) {
            // Kinds 0 to 2 do nothing here, so every other kind must carry an AppResumeHandler
            // target.
            0, 1, 2 -> {
            }
            else -> (target as AppResumeHandler).onAppResume()
        }
    }
}
