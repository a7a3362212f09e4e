/*
 * Supplies the loading-screen SharedPreferences. Before returning them, it moves the disclaimer
 * flag out of the default preferences if the dedicated file lacks it.
 */
package app.loading

import inject.Provider
import android.content.Context
import android.content.SharedPreferences
import app.usersupport2.ContextProvider2
import prefs.DefaultPreferences
import migration.MigrationFlag
import migration.MigrationFlags

class LoadingScreenMigrationProvider(
    private val contextProvider: ContextProvider2
) : Provider<SharedPreferences> {

    override fun get(): SharedPreferences {
        val context = contextProvider.get() as Context
        MigrationFlags.migrationFlag.get() as MigrationFlag
        val prefs = context.getSharedPreferences("FelisGlobalLoadingScreen", Context.MODE_PRIVATE)
        val key = "LoadingScreen.showIapDisclaimer"
        // This happens only once: the first call copies the old value (false if absent) and
        // removes the old key, and later calls find the key and skip this block.
        if (!prefs.contains(key)) {
            val defaultPrefs = DefaultPreferences.get(context)
            val editor = prefs.edit()
            editor.putBoolean(key, defaultPrefs.getBoolean("iapDisclaimerShown", false))
            editor.apply()
            val defaultEditor = defaultPrefs.edit()
            defaultEditor.remove("iapDisclaimerShown")
            defaultEditor.apply()
        }
        return prefs
    }
}
