package sdk.framework.core.runtime.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/** True when this process is not the app's main process (a service's own process, for example). */
object ContextUtils {
    fun check(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        return name != null && name != context.packageName
    }
}
