package app.tracking

import app.identity.CallerInfo
import runtime.AppRuntime

/** Follows the installs that the app starts in the store; the store sees this app as the caller. */
class AppInstallTracker(private val packageName: String) : CallerInfo {
    override fun callerId(): String = packageName

    companion object {
        fun current(): Any = AppInstallTracker(AppRuntime.appInfo().appId)
    }
}
