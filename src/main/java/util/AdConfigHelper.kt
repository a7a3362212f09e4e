package util

import android.content.Context
import android.os.Build

/** Ad settings that depend on where the app comes from. */
object AdConfigHelper {
    /** True when Google Play installed the app. */
    fun isGplay(context: Context): Boolean {
        val pm = context.packageManager
        val installer = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(context.packageName)
            }
        }.getOrNull()
        return installer == "com.android.vending"
    }
}
