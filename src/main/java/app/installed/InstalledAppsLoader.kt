/*
 * Builds a list of installed app entries. It first adds details for every package that
 * installedApps reports, then adds an entry without details for each known app found installed.
 */
package app.installed

import android.content.pm.PackageManager
import com.ixtenix.felis.core.config.dto.InstalledAppData
import environment.InstalledAppsImpl
import model.KnownApp
import java.util.ArrayList

class InstalledAppsLoader(private val config: PreambleParser, private val knownApps: List<KnownApp>) {

    suspend fun load(): ArrayList<InstalledAppData> {
        val apps = ArrayList<InstalledAppData>()

        config.installedApps.getInstalledApplications(true).map { it.packageName }.forEach { key ->
            try {
                val data = (config.installedApps as InstalledAppsImpl).getAppDetails(key)
                apps.add(InstalledAppData(key, data))
            } catch (e: PackageManager.NameNotFoundException) { /* no-op */ }
        }
        // Known apps already listed above are added again, so the list can hold duplicates.
        knownApps.forEach { app -> if ((config.installedApps as InstalledAppsImpl).isInstalled(app.packageName, true)) apps.add(InstalledAppData(app.packageName, null)) }

        return apps
    }
}
