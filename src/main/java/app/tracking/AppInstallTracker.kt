package app.tracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.connectivity.ConnectivityMonitor
import app.identity.CallerInfo
import app.lifecycle.AppLifecycleComponent
import runtime.AppRuntime

/** Follows the installs that the app starts in the store; the store sees this app as the caller. */
class AppInstallTracker(private val packageName: String) : CallerInfo {
    override fun callerId(): String = packageName

    /** Whether the device is online, for the store pages that it opens. */
    val connectivity: Any get() = ConnectivityMonitor(AppRuntime.networking().connectivityObserver)

    companion object {
        fun current(): AppInstallTracker = AppInstallTracker(AppRuntime.appInfo().appId)

        /** The app-wide component: the process lifecycle. */
        fun getComponent(): Any = object : AppLifecycleComponent {
            override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
        }
    }
}
