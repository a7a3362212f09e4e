/*
 * Declares suspend lookups of installed applications: listing them with filter flags, fetching one
 * package's ApplicationInfo, and checking whether a package is installed.
 */
package com.ixtenix.felis.core.info

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

interface InstalledAppsProvider {
    suspend fun getInstalledApps(includeAll: Boolean = false, onlyWithLaunchIntent: Boolean = true): List<ApplicationInfo>

    @Throws(PackageManager.NameNotFoundException::class)
    suspend fun getApplicationInfo(packageName: String): ApplicationInfo?

    suspend fun isAppInstalled(packageName: String): Boolean
}
