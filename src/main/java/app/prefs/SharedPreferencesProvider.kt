/*
 * Supplies SharedPreferences on demand by opening one fixed, app-private preferences file from the
 * context that contextProvider returns on each call.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.usersupport2.ContextProvider2
import javax.inject.Provider

class SharedPreferencesProvider(private val contextProvider: ContextProvider2) : Provider<SharedPreferences> {
    override fun get(): SharedPreferences =
        contextProvider.get().getSharedPreferences("FelisVideoGalleryCore", Context.MODE_PRIVATE)
}
