/*
 * Opens a store page for a package by resolving a handler for the activity through one shared
 * ModuleResolver and delegating to it as a PlayStoreLauncher.
 */
package app.launcher

import launching.LaunchRequest
import androidx.fragment.app.FragmentActivity
import app.bootstrap.ModuleResolver
import app.store.PlayStoreLauncher

object Launcher {
    private val resolver = ModuleResolver()

    /** The launcher of each activity, made on first use. */
    val registry: ModuleResolver get() = resolver

    fun launch(
        packageName: String,
        className: String?,
        activity: FragmentActivity,
        callback: LaunchCallback? = null
    ): Boolean {
        // A null result returns false. A non-null result of another type throws
        // ClassCastException.
        val verification = resolver.resolve(activity, LaunchRequest(activity, 5)) as LaunchHandler? ?: return false
        return (verification as PlayStoreLauncher).launchStore(packageName, className, activity, callback)
    }
}
