/*
 * Supplies the "FelisUserSupport" SharedPreferences file and, on the first access that finds the
 * new key missing, moves the pending-message flag into it from the default preferences.
 */
package app.usersupport2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.url.UrlConfig
import di.Provider
import prefs.DefaultPreferences

class UserSupportPreferencesProvider(
    private val contextProvider: ContextProvider,
) : Provider<SharedPreferences> {

    override fun get(): SharedPreferences {
        val context = contextProvider.get()
        UrlConfig.userSupportMigration.get()
        val preferences = context.getSharedPreferences(
            "FelisUserSupport",
            Context.MODE_PRIVATE,
        )
        // move the pending-message flag out of the default preferences once
        if (!preferences.contains("shouldShowPendingMessage")) {
            // Example: an old value of true becomes true under the new key, and an absent old key
            // gives false. Once the new key is written, the contains check skips this block on
            // every later call.
            val defaultPreferences = DefaultPreferences.preferencesFor(context)
            // androidx edit without commit=true applies asynchronously, so the write is not yet on
            // disk when the preferences are returned.
            preferences.edit {
                putBoolean(
                    "shouldShowPendingMessage",
                    defaultPreferences.getBoolean(
                        "shouldShowUserSupportPendingMessage",
                        false,
                    ),
                )
            }
            // The old key is removed only after the new one has been written.
            defaultPreferences.edit {
                remove("shouldShowUserSupportPendingMessage")
            }
        }
        return preferences
    }
}
