package core

import runtime.AppInfo
import runtime.AppRuntime

/** The app's core info, whose deviceInfo tells the device's hardware features. */
object CoreProvider {
    fun getCore(): AppInfo = AppRuntime.appInfo()
}
