/*
 * Groups environment info, the installed apps provider and settings as read-only properties, with
 * no behaviour of its own.
 */
package app.events

import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.info.InstalledAppsProvider
import settings.Settings

class EnvironmentSettings(
    val environmentInfo: EnvironmentInfo,
    val installedAppsProvider: InstalledAppsProvider,
    val settings: Settings
)
